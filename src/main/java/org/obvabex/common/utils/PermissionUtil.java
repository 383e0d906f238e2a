/*
 * Uses Context.checkPermission with this process's pid and uid, which exists on every API level,
 * and reports a RuntimeException from the call as denied.
 */
package org.obvabex.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Permission checks for the calling process.
 */
public final class PermissionUtil {
    private PermissionUtil() {
    }

    /** PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1). */
    public static int checkSelfPermission(Context context, String permission) {
        try {
            return context.checkPermission(permission, Process.myPid(), Process.myUid());
        } catch (RuntimeException e) {
            return PackageManager.PERMISSION_DENIED;
        }
    }
}
