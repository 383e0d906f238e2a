package org.elrotec;

import android.app.Application;
import android.content.Context;
import android.view.View;

import androidx.annotation.MainThread;

import java.util.concurrent.atomic.AtomicBoolean;

import odin.core.DeviceChecker;
import odin.core.OdinDispatcher;
import odin.core.RootChecker;
import odin.core.SdkBootstrap;

public class Odin {

    /**
     * Does nothing; use init instead.
     */
    @Deprecated
    public static void install(Application app) {
    }

    public static final int DATA_SENSOR = 1;
    public static final int DATA_WIFI_LIST = 2;
    public static final int DATA_LOCATION_INFO = 3;
    public static final int DATA_BLUETOOTH = 4;
    public static final int DATA_APP_LIST = 5;
    public static final int DATA_APP_USAGE = 6;

    /**
     * Set to true on the first init call and never reset, so later init calls return at once.
     */
    public static AtomicBoolean initialized = new AtomicBoolean(false);

    public static final String CLOUD_MODULE_NAME = "x_odin";

    public static void init(Application app) {
        init(app, AbstractOdinConfig.class);
    }

    @MainThread
    public static void init(Application app, Class<? extends IOdinConfig> clz) {
        // getAndSet makes the check and the marking one atomic step, so bootstrap runs only once.
        if (initialized.getAndSet(true)) {
            return;
        }

        // Bootstrap has to run before the dispatcher starts with the config class.
        SdkBootstrap.bootstrap(app);
        OdinDispatcher.start(app, clz);
    }

    public static void setSdkEnable(Context context, boolean enable) {
        OdinDispatcher.setSdkEnabled(context, enable);
    }

    public static boolean isInited() {
        return initialized.get();
    }

    public static void setDataEnable(Context context, int Type, boolean enable) {
        OdinDispatcher.setDataEnabled(context, Type, enable);
    }


    public static void logTouchEvent(View view, String tag) {
        OdinDispatcher.logTouchEvent(view, tag);
    }

    public static void collectSensorData(Context context) {
        // The values 10 and 11 are collect codes passed to the dispatcher; they are not the DATA_
        // constants.
        OdinDispatcher.collect(context, 10);
    }

    public static void collectLocationData(Context context) {
        OdinDispatcher.collect(context, 11);
    }

    public static void logCustomInfo(Context context, int type, String info) {
        OdinDispatcher.logCustomInfo(context, type, info);
    }

    public static int isSandBox(Context context) {
        return DeviceChecker.isSandboxed(context);
    }

    /**
     * Returns true when any emulator flag is non-zero; a null array counts as false.
     */
    public static boolean isEmulator(Context context) {
        int[] flags = DeviceChecker.getEmulatorFlags(context);
        if (flags != null) {
            for (int flag : flags) {
                if (flag != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Packs positive flags into a bitmask, with bit i set for flags[i] > 0. For example, flags
     * {0,2,1} give 0b110, which is 6. Negative flags are left out, unlike isEmulator. Only the
     * first 32 flags map to distinct bits.
     */
    public static int getEmulatorState(Context context) {
        int[] flags = DeviceChecker.getEmulatorFlags(context);
        if (flags != null) {
            int result = 0;
            for (int i = 0; i < flags.length; i++) {
                if (flags[i] > 0) result |= 1 << i;
            }
            return result;
        }

        return 0;
    }

    public static int[] getEmulatorFlags(Context context) {
        return DeviceChecker.getEmulatorFlags(context);
    }

    public static boolean isRoot(Context context) {
        return RootChecker.isRooted(context);
    }

    /**
     * Returns true when any Xposed flag is non-zero; a null array counts as false.
     */
    public static boolean hasXposed(Context context) {
        int[] flags = DeviceChecker.getXposedFlags(context);
        if (flags != null) {
            for (int flag : flags) {
                if (flag != 0) {
                    return true;
                }
            }
        }
        return false;
    }

}
