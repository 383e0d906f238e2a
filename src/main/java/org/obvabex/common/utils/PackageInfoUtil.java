/*
 * Every method goes through info, which asks PackageManager for a package with no flags and turns
 * a missing package or a RuntimeException into null. The public methods then map null to 0 or
 * false.
 */
package org.obvabex.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Facts of installed packages from PackageManager.
 */
public final class PackageInfoUtil {
    private PackageInfoUtil() {
    }

    private static PackageInfo info(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    public static int getSelfVersionCode(Context context) {
        PackageInfo info = info(context, context.getPackageName());
        // 0 is also returned when the lookup fails, so a failure looks the same as version code 0.
        return info == null ? 0 : info.versionCode;
    }

    /** First install time (ms), 0 when the package is not installed. */
    public static long getPackageInstallTime(Context context, String packageName) {
        PackageInfo info = info(context, packageName);
        // Both times are milliseconds since the epoch.
        return info == null ? 0L : info.firstInstallTime;
    }

    /** Last update time (ms), 0 when the package is not installed. */
    public static long getPackageUpdateTime(Context context, String packageName) {
        PackageInfo info = info(context, packageName);
        return info == null ? 0L : info.lastUpdateTime;
    }

    public static boolean isInstalled(Context context, String packageName) {
        // The null check keeps a null name away from PackageManager.
        return packageName != null && info(context, packageName) != null;
    }
}
