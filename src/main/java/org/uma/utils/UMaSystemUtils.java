/*
 * Detects the vendor system UI once, when the class loads, by reading system properties through
 * the getprop command. It also answers whether the screen counts as large. The three flags are
 * final and fixed for the life of the process.
 */
package org.uma.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class UMaSystemUtils {
    public final static boolean isEMUI;
    public final static boolean isMIUI;
    public final static boolean isFlyme;

    static {
        // A property counts as present when getprop prints a non-empty first line; a null from an
        // I/O failure counts as absent.
        isEMUI = !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"));
        isMIUI = !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
        String buildDisplay = getSystemProperty("ro.build.display.id");
        isFlyme = !TextUtils.isEmpty(buildDisplay) && buildDisplay.toLowerCase().contains("flyme");

    }

    /**
     * Reads a system property through the getprop command.
     *
     * @param propName prop name
     * @return the first output line, or <code>null</code> on I/O failure
     */
    private static String getSystemProperty(String propName) {
        BufferedReader input = null;
        try {
            // Starts one process per call and reads only the first line of its output. The reader
            // is closed in finally whether or not the read worked.
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            return input.readLine();
        } catch (IOException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static boolean isTablet(Context context) {
        // Masks out the size bits of screenLayout; both large and xlarge screens pass.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

}
