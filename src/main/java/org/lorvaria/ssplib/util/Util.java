/*
 * Static helpers for the screen size, dp-to-pixel rounding, the device orientation and the wlan0
 * hardware address.
 */
package org.lorvaria.ssplib.util;

import android.content.Context;
import android.util.DisplayMetrics;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Screen size (cached by getDisplayMetrics), dp conversion and the device values the ad request
 * sends.
 */
public final class Util {

    /**
     * Zero until getDisplayMetrics runs. Each later call overwrites them with the size at that
     * moment.
     */
    public static int widthPixels;
    public static int heightPixels;

    private Util() {
    }

    public static void getDisplayMetrics(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        widthPixels = metrics.widthPixels;
        heightPixels = metrics.heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5, which truncates to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The wlan0 hardware address as "aa:bb:..", or "" when the device does not show it.
     */
    public static String getMacFromHardware() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0 is used. If none exists, the loop ends and "" is
                // returned.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each byte becomes two lowercase hex digits. Formatting a Byte with %02x
                    // prints it unsigned, so -1 becomes "ff".
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2).
     */
    public static int getConfigurationOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }
}
