// Stand-in for the crash SDK's package helper (outside SDK, not in the tree).
package hera.util;

import android.app.Application;
import android.content.pm.PackageManager;

public final class PackageUtil {

    /** The installed version code, or -1 when it cannot be read. */
    public static int getVersionCode(Application application) {
        try {
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return -1;
        }
    }
}
