/*
 * Collects app, device and network details as strings for ad requests and reports. genPermParams
 * gathers most of them into one JSON object, serializes it once and caches the text in
 * permParamsJOStr, so later calls return that text without reading the device again. The other
 * static getters each read one value from the Context, Build, Locale or the XalContext/util
 * helpers, and turn numbers into strings by concatenating them with "". genPermParams is
 * synchronized, so concurrent first calls build the cache only once.
 */
package org.lorvaria.ssplib.net;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.obvabex.common.XalContext;
import org.obvabex.common.net.NetworkInfoUtil;
import org.obvabex.common.utils.AdvertisingIdClientHelper;
import org.obvabex.common.utils.MccUtil;
import org.obvabex.common.utils.PackageInfoUtil;
import org.obvabex.common.utils.SimcardUtils;
import org.obvabex.common.utils.TimeZoneUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取设备信息的类
 */
public class ParamHelper {
    public static final String TAG = "";
    public static final boolean DEBUG = false;
    /**
     * Holds the cached JSON text. Only genPermParams sets it, and nothing shown resets it, so the
     * first non-empty value is kept for the life of the process.
     */
    public static String permParamsJOStr;
    public static final String TYPE_OS_ANDROID = "1";

    public static synchronized String genPermParams(Context context) {
        if (!TextUtils.isEmpty(permParamsJOStr)) {
            return permParamsJOStr;
        }
        // A null context returns "" without touching the cache, so a later call that has a context
        // can still build and cache the parameters.
        if (context == null) {
            return "";
        }
        // putOpt skips null values, so a field whose source returns null is left out of the JSON
        // instead of being written as null.
        JSONObject permParamsJO = new JSONObject();
        try {
            permParamsJO.putOpt("aaid", AdvertisingIdClientHelper.advertisingId);
            permParamsJO.putOpt("clientId", XalContext.getClientId());
            // The boolean flag is sent as "1" or "0", not as a JSON boolean.
            permParamsJO.putOpt("isLimitadTracking", AdvertisingIdClientHelper.isLimitAdTracking ? "1" : "0");
            permParamsJO.putOpt("productTag", XalContext.getProductTag());
            permParamsJO.putOpt("osType", TYPE_OS_ANDROID);
            permParamsJO.putOpt("channelId", ParamHelper.getChannelID());
            permParamsJO.putOpt("versionCode", XalContext.getVersionCode());
            permParamsJO.putOpt("versionName", XalContext.getVersionName());
            // SDK_INT is put as an int, so "sdk" is a JSON number while most other fields are
            // strings.
            permParamsJO.putOpt("sdk", Build.VERSION.SDK_INT);
            permParamsJO.putOpt("adsdkversion", ParamHelper.getSdkLevel(context));
            permParamsJO.putOpt("installSource", ParamHelper.getInstallSource(context));
            permParamsJO.putOpt("model", ParamHelper.getModel());
            permParamsJO.putOpt("manufacturer", ParamHelper.getManufacturer());
            permParamsJO.putOpt("screenWidth", ParamHelper.getScreenWidth(context));
            permParamsJO.putOpt("screenHeight", ParamHelper.getScreenHeight(context));
            permParamsJO.putOpt("screenDpi", ParamHelper.getScreenDpi(context));
            permParamsJO.putOpt("os", ParamHelper.getOS());
            permParamsJO.putOpt("carrier", ParamHelper.getCarrier(context));
            permParamsJO.putOpt("ccode", ParamHelper.getCountryCode(context));
            permParamsJO.putOpt("locale", ParamHelper.getLocale());
            permParamsJO.putOpt("installTime", ParamHelper.getInstallTime(context));
            // "updateTime" is filled from getUpdateTime, which returns the last update time of
            // the package.
            permParamsJO.putOpt("updateTime", ParamHelper.getUpdateTime(context));
        } catch (JSONException e) {
        }
        // The text is cached even when a JSONException stopped the puts early, so later calls get
        // the same partial object.
        permParamsJOStr = permParamsJO.toString();
        return permParamsJOStr;
    }

    public static String genSessionId() {
        // Concatenating with "" gives the UUID's standard 36-character text; a new value is made
        // on each call and nothing caches it.
        return "" + UUID.randomUUID();
    }

    public static String getModuleName() {
        return "StarkSDK";
    }

    @NonNull
    public static String getAdvertisingId() {
        return AdvertisingIdClientHelper.advertisingId;
    }

    public static boolean isCOPPA() {
        return false;
    }

    public static String getChannelID() {
        return XalContext.getChannelId();
    }

    public static String getInstallTime(@NonNull Context context) {
        // The time from PackageInfoUtil.getPackageInstallTime is turned into a string; the number
        // is appended unchanged, with no formatting.
        return PackageInfoUtil.getPackageInstallTime(context, getPackageName(context)) + "";
    }

    @NonNull
    public static String getUpdateTime(@NonNull Context context) {
        // This reads PackageInfoUtil.getPackageUpdateTime, the last time the package was updated.
        return PackageInfoUtil.getPackageUpdateTime(context, getPackageName(context)) + "";
    }

    @NonNull
    public static String getVersionCode(@NonNull Context context) {
        return PackageInfoUtil.getSelfVersionCode(context) + "";
    }

    public static String getSdkLevel(@NonNull Context context) {
        return "1"; // the ad SDK level, as the mediation core sends it
    }

    public static String getContentType() {
        return "application/json";
    }

    @NonNull
    public static String getScreenWidth(@NonNull Context context) {
        // Screen values are read from the current display metrics at call time, but genPermParams
        // caches them, so its JSON keeps the first values it read.
        return context.getResources().getDisplayMetrics().widthPixels + "";
    }

    @NonNull
    public static String getScreenHeight(@NonNull Context context) {
        return context.getResources().getDisplayMetrics().heightPixels + "";
    }

    @NonNull
    public static String getScreenDpi(@NonNull Context context) {
        return context.getResources().getDisplayMetrics().densityDpi + "";
    }

    public static String getInstallSource(@NonNull Context context) {
        // Starting from "" means a thrown exception yields "". A null from getInstallerPackageName
        // is returned as null, and genPermParams then leaves "installSource" out.
        String installSource = "";
        try {
            installSource = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (Exception ignore) {
        }
        return installSource;
    }

    @NonNull
    public static String getPackageName(@NonNull Context context) {
        return context.getPackageName();
    }

    public static String getLocalTime() {
        // The pattern gives 14 digits, from year to second, with no separators. Locale.US keeps
        // the digits ASCII whatever the device locale is.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    public static String getLocalZone() {
        // TimeZoneUtil returns the offset in minutes, and concatenating it with "" turns that
        // number into its decimal text.
        return TimeZoneUtil.getOffset(TimeUnit.MINUTES) + "";
    }

    public static String getOS() {
        return Build.VERSION.RELEASE;
    }

    @NonNull
    public static String getCarrier(@NonNull Context context) {
        return SimcardUtils.getNetOperator(context);
    }

    @NonNull
    public static String getCountryCode(@NonNull Context context) {
        return MccUtil.getMccCountryCode(context);
    }

    public static String getLocale() {
        // Locale.toString gives language and country joined by an underscore, for example "en_US".
        return Locale.getDefault().toString();
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getNetStatus(@NonNull Context context) {
        // The map is 2G→"1", 3G→"2", 4G→"3" and Wi-Fi→"9". Any other value from getConnectionType
        // falls to "0".
        int netType = NetworkInfoUtil.getConnectionType(context);
        // 将网络类型映射为上报值
        switch (netType) {
            case NetworkInfoUtil.TYPE_2G:
                return "1";
            case NetworkInfoUtil.TYPE_3G:
                return "2";
            case NetworkInfoUtil.TYPE_4G:
                return "3";
            case NetworkInfoUtil.TYPE_WIFI:
                return "9";
            default:
                return "0";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getImei(@NonNull Context context) {
        String imei = null;
        // Without READ_PHONE_STATE the TelephonyManager is never queried and the method returns
        // "".
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception from getDeviceId is swallowed, which leaves imei null.
            try {
                imei = tm.getDeviceId();
            } catch (Exception ignore) {
            }
        }
        // Null becomes "", so callers get a non-null string on every path.
        if (imei == null) {
            imei = "";
        }
        return imei;
    }
}
