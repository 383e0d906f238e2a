/*
 * Supplies values as strings for requests to an ad service: a session id, network status, local
 * time and zone offset, and app, device, screen, carrier, country and locale values. Each getter
 * reads its value fresh from Android, the Context or an obvabex utility, and numbers are turned
 * into decimal text with "" + value. The session, network, time, zone and constant getters are
 * public; the device and app getters are private.
 */
package org.lorvaria.mediation.loader.uitls;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.obvabex.common.net.NetworkInfoUtil;
import org.obvabex.common.utils.AdvertisingIdClientHelper;
import org.obvabex.common.utils.MccUtil;
import org.obvabex.common.utils.PackageInfoUtil;
import org.obvabex.common.utils.SimcardUtils;
import org.obvabex.common.utils.TimeZoneUtil;

/**
 * 给广告服务填充固定参数的工具类
 */
public class AdStrategyParamsHelper {
    private static final String TAG = "";
    private static final boolean DEBUG = false;

    private static final String TYPE_OS_ANDROID = "1";

    private static String permParamsJOStr;

    /**
     * Each call gives a new random UUID in its 36-character hyphenated form.
     */
    public static String genSessionId() {
        return "" + UUID.randomUUID();
    }

    public static String getNetStatus(@NonNull Context context) {
        // Maps the byte code from NetworkInfoUtil to the status string: 2, 3 and 4 become "1", "2"
        // and "3", 9 stays "9", and any other code becomes "0".
        byte connetType = NetworkInfoUtil.getConnectionType(context);
        String netStatus;
        switch (connetType) {
            case 2:
                netStatus = "1";
                break;
            case 3:
                netStatus = "2";
                break;
            case 4:
                netStatus = "3";
                break;
            case 9:
                netStatus = "9";
                break;
            default:
                netStatus = "0";
        }
        return netStatus;
    }
    public static String getLocalTime() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe, and
        // Locale.US keeps the digits ASCII. The result is 14 digits, from year down to second, in
        // the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        Date curDate = new Date();
        return simpleDateFormat.format(curDate);
    }

    public static String getLocalZone() {
        // offset in minutes
        return "" + TimeZoneUtil.getOffset(TimeUnit.MINUTES);
    }

    /**
     * Reads a static field of AdvertisingIdClientHelper, so the value is whatever was last stored
     * there.
     */
    private static String getAdvertisingId() {
        // 谷歌广告 ID
        return AdvertisingIdClientHelper.advertisingId;
    }

    private static String getVersionCode(@NonNull Context context) {
        return "" + PackageInfoUtil.getSelfVersionCode(context);
    }

    private static String getPackageName(@NonNull Context context) {
        return context.getPackageName();
    }

    private static String getInstallSource(@NonNull Context context) {
        String installSource;
        try {
            PackageManager pm = context.getPackageManager();
            // getInstallerPackageName can return null when no installer is recorded. Any
            // exception, such as for a package that cannot be found, gives "" instead.
            installSource = pm.getInstallerPackageName(getPackageName(context));
        }catch (Exception e){
            installSource = "";
        }
        return installSource;
    }

    private static String getModel() {
        return Build.MODEL;
    }

    private static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    private static String getScreenWidth(@NonNull Context context) {
        // Uses the current display metrics, so width and height swap when the orientation changes.
        int mWidth = context.getResources().getDisplayMetrics().widthPixels;
        return "" + mWidth;
    }

    private static String getScreenHeight(@NonNull Context context) {
        int mHeight = context.getResources().getDisplayMetrics().heightPixels;
        return "" + mHeight;
    }

    private static String getScreenDpi(@NonNull Context context) {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        return "" + dpi;
    }

    private static String getOS() {
        /// Version like 7.1.2
        return Build.VERSION.RELEASE;
    }

    private static String getCarrier(@NonNull Context context) {
        return SimcardUtils.getNetOperator(context);
    }

    private static String getCountryCode(@NonNull Context context) {
        String mcc = MccUtil.getMccCountryCode(context);
        return mcc;
    }

    /**
     * Locale.toString joins language and country with an underscore, as in "en_US".
     */
    private static String getLocale() {
        // language and country
        return Locale.getDefault().toString();
    }

    private static String getInstallTime(@NonNull Context context) {
        long timeStamp = PackageInfoUtil.getPackageUpdateTime(context, context.getPackageName());
        return "" + timeStamp;
    }

    private static String getUpdateTime(@NonNull Context context) {
        long timeStamp = PackageInfoUtil.getPackageUpdateTime(context, context.getPackageName());
        return "" + timeStamp;
    }

    /**
     * constant area
     */
    public static String getModuleName() {
        return "HulkSDK";
    }

    public static String getContentType() {
        return "application/json";
    }
}
