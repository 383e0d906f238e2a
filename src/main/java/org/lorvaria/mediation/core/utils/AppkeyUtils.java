/*
 * Reads one application meta-data entry from the manifest as a string. It returns an empty string
 * when the bundle is missing, the key is absent or the package is not found. Non-string values
 * come back through toString; for example, an Integer 123 gives "123".
 */
package org.lorvaria.mediation.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppkeyUtils {
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData == null) {
                return "";
            }
            Object id = applicationInfo.metaData.get(key);
            if (id != null) {
                return id.toString();
            } else {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
