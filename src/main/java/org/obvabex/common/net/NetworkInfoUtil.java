/*
 * Maps the active NetworkInfo from ConnectivityManager to a connected flag and to a byte code.
 * Both go through activeNetwork, which turns a missing service or a SecurityException (such as a
 * missing ACCESS_NETWORK_STATE) into null, read as not connected.
 */
package org.obvabex.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Connection state from ConnectivityManager.
 */
public final class NetworkInfoUtil {
    /**
     * Compare results against these constants rather than a generation number, since 5G is 8, not
     * 5.
     */
    public static final byte TYPE_NONE = 0;
    public static final byte TYPE_OTHER = -1;
    public static final byte TYPE_2G = 2;
    public static final byte TYPE_3G = 3;
    public static final byte TYPE_4G = 4;
    public static final byte TYPE_5G = 8;
    public static final byte TYPE_WIFI = 9;

    private NetworkInfoUtil() {
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * 9 for Wi-Fi, 2/3/4/8 for 2G/3G/4G/5G mobile data, -1 for another or an unknown mobile
     * connection, 0 when not connected.
     */
    @SuppressWarnings("deprecation")
    public static byte getConnectionType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that is still connecting counts as none, so Wi-Fi that is still authenticating
        // gives 0.
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return TYPE_WIFI;
        }
        // Any type that is neither Wi-Fi nor mobile, for example Ethernet, gives -1.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return TYPE_OTHER;
        }
        // The subtype picks the generation: HSPAP gives 3, IWLAN is grouped with LTE as 4, NR
        // gives 8, and unknown or newer subtypes give -1.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return TYPE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return TYPE_5G;
            default:
                return TYPE_OTHER;
        }
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return null;
        }
    }
}
