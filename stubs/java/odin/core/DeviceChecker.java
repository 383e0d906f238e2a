// Stand-in for the device-risk SDK's device checks (outside SDK, not in the tree): emulator,
// Xposed and sandbox signs read off this device's build properties, files and loaded classes.
package odin.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

public final class DeviceChecker {

    private static boolean has(String value, String... parts) {
        if (value == null) {
            return false;
        }
        String v = value.toLowerCase();
        for (String p : parts) {
            if (v.contains(p)) {
                return true;
            }
        }
        return false;
    }

    /** One flag per sign: fingerprint, model, hardware, product, qemu files; 1 where it shows. */
    public static int[] getEmulatorFlags(Context context) {
        return new int[]{
                has(Build.FINGERPRINT, "generic", "unknown", "emulator", "sdk_gphone") ? 1 : 0,
                has(Build.MODEL, "google_sdk", "emulator", "android sdk built for") ? 1 : 0,
                has(Build.HARDWARE, "goldfish", "ranchu", "vbox86") ? 1 : 0,
                has(Build.PRODUCT, "sdk_", "emulator", "simulator", "vbox86p") ? 1 : 0,
                new File("/dev/qemu_pipe").exists() || new File("/dev/socket/qemud").exists() ? 1 : 0,
        };
    }

    /** Flags: the hook framework's class is loaded, it is in the call stack, its installer is on the device. */
    public static int[] getXposedFlags(Context context) {
        int loaded = 0;
        try {
            Class.forName("de.robv.android.xposed.XposedBridge", false, ClassLoader.getSystemClassLoader());
            loaded = 1;
        } catch (Throwable ignored) {
        }
        int inStack = 0;
        for (StackTraceElement e : new Throwable().getStackTrace()) {
            if (e.getClassName().startsWith("de.robv.android.xposed")) {
                inStack = 1;
            }
        }
        int installer = 0;
        try {
            context.getPackageManager().getPackageInfo("de.robv.android.xposed.installer", 0);
            installer = 1;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new int[]{loaded, inStack, installer};
    }

    /** 1 when the app's data folder is not its own (a virtual-app host runs it), else 0. */
    public static int isSandboxed(Context context) {
        String dir = context.getApplicationInfo().dataDir;
        return dir != null && !dir.contains(context.getPackageName()) ? 1 : 0;
    }
}
