/*
 * Static state shared by the Pangolin adapters. init calls TTAdSdk.init once per process, and only
 * when getAppKey finds a key; get() then hands out the SDK's TTAdManager. cacheDisplayMetrics and
 * computeExpressAdWidth fill the public size fields, so readers see the values from the last call.
 * getErrorCode translates the SDK's numeric codes.
 */
package org.lorvaria.mediation.pangolin.init;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import org.lorvaria.mediation.config.AppkeyCloud;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.core.utils.AppkeyUtils;
import org.lorvaria.mediation.core.utils.ErrorCode;

/**
 * The Pangolin SDK for the Pangolin adapters: its one-time init with the app key (cloud config,
 * else the manifest meta-data), its error codes as mediation errors, and the screen and express
 * sizes the adapters ask it for.
 */
public class TTAdManagerHolder {
    /**
     * volatile, so code outside the synchronized init sees the flag as soon as it is set.
     */
    public static volatile boolean isPangolinInit;
    public static int widthPixels;
    public static int heightPixels;
    public static int expressAdWidthDp;
    public static int expressAdHeightDp;

    public static synchronized void init(Context context) {
        if (isPangolinInit) {
            return;
        }
        String appKey = getAppKey(context);
        // Without a key the SDK is not started and the flag stays false, so the next init call
        // looks for the key again.
        if (TextUtils.isEmpty(appKey)) {
            return;
        }
        TTAdSdk.init(context, appKey);
        isPangolinInit = true;
    }

    public static String getAppKey(Context context) {
        String appKey = AppkeyCloud.getInstance(context).getPangolinAppkey();
        if (TextUtils.isEmpty(appKey)) {
            appKey = AppkeyUtils.getMetaData(context, AppkeyCloud.PANGOLIN_SDK_APPKEY);
        }
        return appKey;
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    /**
     * Pangolin codes with a mediation counterpart map to it, others to UNSPECIFIED; the Pangolin
     * code is kept as "pl:<code>" with its message.
     */
    public static AdErrorCode getErrorCode(int code, String msg) {
        ErrorCode error;
        // Only these six codes map to their own mediation code. For example, 40006 becomes
        // NETWORK_INVALID_PARAMETER with raw code "pl:40006", while 12345 becomes UNSPECIFIED with
        // "pl:12345".
        switch (code) {
            case 40000:
                error = ErrorCode.AD_SDK_NOT_INIT;
                break;
            case 40006:
                error = ErrorCode.NETWORK_INVALID_PARAMETER;
                break;
            case 40015:
                error = ErrorCode.PL_40015;
                break;
            case 40020:
                error = ErrorCode.PL_40020;
                break;
            case 40024:
                error = ErrorCode.PL_40024;
                break;
            case -1:
                error = ErrorCode.PL_1;
                break;
            default:
                error = ErrorCode.UNSPECIFIED;
        }
        return new AdErrorCode(error.code, error.message, "pl:" + code, msg);
    }

    public static void cacheDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Raw pixels, unlike the dp fields below. They keep the last Activity's values until the
        // method runs again.
        widthPixels = metrics.widthPixels;
        heightPixels = metrics.heightPixels;
    }

    public static int px2dip(Context context, int px) {
        // Adds 0.5 before the int cast to round to the nearest dp. For example, 1081 px at density
        // 3.0 is 360.33, plus 0.5 gives 360.83, which the cast turns into 360.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The express view size in dp: the given width and height, or, where one is 0, the screen
     * width less both margins and a height of 0 (the SDK's own height).
     */
    public static void computeExpressAdWidth(Context context, int margin, int width, int height) {
        // For example, a 1080 px screen at density 3.0 is 360 dp, so margin 10 with width 0 gives
        // 340 dp. A negative height becomes 0.
        int screenDp = px2dip(context, context.getResources().getDisplayMetrics().widthPixels);
        expressAdWidthDp = width > 0 ? width : screenDp - 2 * margin;
        expressAdHeightDp = Math.max(height, 0);
    }
}
