/*
 * Returns the external cache directory without letting a lookup failure escape.
 */
package org.uma.utils;

import android.content.Context;

import java.io.File;

public class UMaFileUtils {

    /**
     * The app's external cache dir, or null when there is none.
     */
    public static File getExternalCacheDir(Context context) {
        try {
            return context.getExternalCacheDir();
        } catch (Exception e) {
            return null;
        }
    }
}
