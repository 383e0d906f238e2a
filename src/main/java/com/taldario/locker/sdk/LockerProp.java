/*
 * Reads locker settings from one cloud-delivered property file through CachedPropFile and turns
 * the string values into flags, millisecond durations or a URL. monitor registers a listener for
 * updates to that same file. The feed URL getter builds on the configured base URL by appending
 * encrypted device identifiers as query parameters.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.text.TextUtils;

import org.obvabex.common.XalContext;

@MainThread @UiThread
class LockerProp {

    private static final String PROP_FILE = "locker_cg.prop";
    private static final String CHARGING_LOCKER_ENABLE = "cg.e";
    private static final String CHARGING_LOCKER_TYPE = "cg.type";
    public static final String CHARGING_BAIDU_FEED_ENABLE = "cg.b.f.e";
    private static final String CHARGING_BAIDU_FEED_URL = "cg.b.d.f.u";

    public static final String CHARGING_BAIDU_FEED_SHOW_THREE_BOLL_ENABLE = "cg.b.f.sh.th.bo.e";
    private static final String CHARGING_NEW_USER_PROTECT_MIN = "cg.n.u.p.m";

    public static final String CHARGING_LOCKER_MAIN_CARD_AD_REQUEST_INTERVAL = "cg.lo.m.ca.ad.re.interval";

    static void monitor(@NonNull XalContext.CloudFileUpdateListener listener) {
        XalContext.registerCloudFileUpdateListener(listener, PROP_FILE);
    }

    static boolean isLockerDefaultEnabled() {
        String value = CachedPropFile.get(PROP_FILE, CHARGING_LOCKER_ENABLE);
        // Opt-out: any value other than exactly "0" enables it, including a missing key, since
        // TextUtils.equals treats null as unequal to "0".
        return !TextUtils.equals(value, "0");
    }

    static boolean isChargingLockerEnabled() {
        String value = CachedPropFile.get(PROP_FILE, CHARGING_LOCKER_TYPE);
        return !TextUtils.equals(value, "0");
    }

    static boolean isLockerBaiduFeedEnable() {
        String value = CachedPropFile.get(PROP_FILE, CHARGING_BAIDU_FEED_ENABLE);
        // Opt-in: only exactly "1" enables it, so a missing or unexpected value disables it.
        return TextUtils.equals(value, "1");
    }

    static boolean isLockerBaiduFeedThreeBollEnable() {
        String value = CachedPropFile.get(PROP_FILE, CHARGING_BAIDU_FEED_SHOW_THREE_BOLL_ENABLE, "0");
        return TextUtils.equals(value, "1");
    }

    /**
     * The property holds minutes; for example "5" gives 5 * 60 * 1000 = 300000 ms, while a
     * missing, non-numeric or negative value gives 0.
     */
    static long getNewUserProtect() {
        String value = CachedPropFile.get(PROP_FILE, CHARGING_NEW_USER_PROTECT_MIN);
        long min = 0;
        try {
            if (value != null) {
                min = Long.parseLong(value);
            }
        } catch (NumberFormatException ignore) {}
        if (min < 0) min = 0;
        return min * 60 * 1000;
    }

    static long getMainAdRequestIntervalSec() {
        String value = CachedPropFile.get(PROP_FILE, CHARGING_LOCKER_MAIN_CARD_AD_REQUEST_INTERVAL);
        long seconds = 0;
        try {
            if (value != null) {
                seconds = Long.parseLong(value);
            }
        } catch (NumberFormatException ignore) {}
        if (seconds < 0) seconds = 0;
        // Converts seconds to milliseconds, for example "30" becomes 30000, even though the method
        // name ends in Sec.
        return seconds * 1000;
    }

    /**
     * Each identifier is appended only if its encrypted form is non-empty. Any exception during
     * lookup or encryption makes the method return an empty string instead of the base URL.
     */
    private static String getJointUrl(String url, Context context) {

        Uri uri = Uri.parse(url);
        String jointUrl = "";

        try {
            String imei = DeviceUtils.getImeiId(context);

            String encryImei = RSAUtils.encrypt(context, imei);
            String encryImeiMd5 = RSAUtils.encrypt(context, MD5Utils.getMD5(imei));
            String encryAndroidId = RSAUtils.encrypt(context, DeviceUtils.getAndroidId(context));
            Uri.Builder builder = uri.buildUpon();
            if (!TextUtils.isEmpty(encryImei)) {
                builder.appendQueryParameter("im", encryImei);
            }
            if (!TextUtils.isEmpty(encryImeiMd5)) {
                builder.appendQueryParameter("imMd5", encryImeiMd5);
            }
            if (!TextUtils.isEmpty(encryAndroidId)) {
                builder.appendQueryParameter("aid", encryAndroidId);
            }
            jointUrl = builder.build().toString();

        } catch (Exception ignore) {
        }

        return jointUrl;
    }

    static String getBaiduFeedUrl(Context context) {
        String baiduadUrl = CachedPropFile.get(PROP_FILE, CHARGING_BAIDU_FEED_URL);

        if (TextUtils.isEmpty(baiduadUrl)) {
            // A missing or empty base URL returns "" before any device identifier is read.
            return "";
        }
        return getJointUrl(baiduadUrl, context);
    }
}
