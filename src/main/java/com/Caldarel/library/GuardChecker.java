/*
 * Wraps natively implemented checks in static and instance methods that first test whether the
 * native library loaded, so callers run unchanged when it is missing. The static initializer tries
 * to load the library once; if that fails the flag drops to false and every wrapper does nothing,
 * with the boolean checks returning false and the array check returning six zeros. The emulator
 * and root checks run in two phases: a check call stores a native handle in the instance field,
 * and the matching result call passes it back and clears it.
 */
package com.Caldarel.library;

import android.content.Context;

/***
 * Wrappers around the native "guard" library; every call is skipped when the library failed to load.
 */
public class GuardChecker {


    /**
     * Starts true and is cleared only by the static initializer, so it reflects the single load
     * attempt for the life of the class.
     */
    private static boolean isLoaded = true;

    static {
        // Catching Throwable rather than Exception also covers UnsatisfiedLinkError, which is an
        // Error; without it the class would fail to initialize and every caller of any method here
        // would throw.
        try {
            System.loadLibrary("guard");
        } catch (Throwable e) {
            isLoaded = false;
        }
    }

    /***
     * 是否 模拟器
     */
    private native static long check_emulator();

    /***
     * 是否 模拟器
     * @param status
     */
    private native static void check_emulator_result(long status);

    /***
     * 是否 root
     */
    private native static long check_root();


    /***
     * 是否 root
     * @param status
     */
    private native static void check_root_result(long status);

    public native static void check_real_jni(Object activity);

    public static void m1() {
    }

    public static void m2() {
    }


    public native static void check_robot_jni(Context activity);

    public native static void check_robot_result_jni(Object activity);



    public native static boolean is_test_a_jni(Object object);

    public native static boolean is_test_b_jni(Object object);

    public native static boolean is_test_c_jni(Object object);

    public native static boolean is_test_d_jni(Object object);

    public native static boolean is_test_e_jni(Object object);

    public native static boolean is_test_f_jni(Object object);


    public native static int[] is_test_jni(Object object);


    /**
     * One handle shared by both the emulator and the root pairs, with zero meaning nothing
     * pending. A pending emulator handle makes check_r skip, and result_r would then pass that
     * handle to the root native method, so each check call needs its own result call before the
     * next check.
     */
    private long result = 0;

    public void check_e() {
        if (isLoaded) {
            // The zero test makes repeated check calls harmless: while a handle is pending, no new
            // native check starts.
            if (result == 0) {
                result = check_emulator();
            }
        }


    }

    public void result_e() {


        if (isLoaded) {
            if (result != 0) {
                check_emulator_result(result);
                // Resetting to zero lets the next check call start a fresh native check.
                result = 0;
            }
        }
    }

    public void check_r() {
        if (isLoaded) {
            if (result == 0) {
                result = check_root();
            }
        }

    }

    public void result_r() {
        if (isLoaded) {
            if (result != 0) {
                check_root_result(result);
                result = 0;
            }
        }


    }


    public static void check_real(Object activity) {
        if (isLoaded) {
            check_real_jni(activity);
        }


    }

    public static void check_robot(Context activity) {
        if (isLoaded) {
            check_robot_jni(activity);
        }


    }

    public static void check_robot_result(Object activity) {
        if (isLoaded) {
            check_robot_result_jni(activity);
        }


    }


    public static boolean is_test_a(Object activity) {
        if (isLoaded) {
            return is_test_a_jni(activity);
        }
        return false;
    }

    public static boolean is_test_b(Object activity) {
        if (isLoaded) {
            return is_test_b_jni(activity);
        }
        return false;
    }

    public static boolean is_test_c(Object activity) {
        if (isLoaded) {
            return is_test_c_jni(activity);
        }
        return false;
    }

    public static boolean is_test_d(Object activity) {
        if (isLoaded) {
            return is_test_d_jni(activity);
        }
        return false;
    }

    public static boolean is_test_e(Object activity) {
        if (isLoaded) {
            return is_test_e_jni(activity);
        }
        return false;
    }

    public static boolean is_test_f(Object activity) {
        if (isLoaded) {
            return is_test_f_jni(activity);
        }
        return false;
    }


    public static int[] is_test(Object activity) {
        if (isLoaded) {
            return is_test_jni(activity);
        }
        // Fallback when the library is absent: is_test(x) then returns {0,0,0,0,0,0} rather than
        // null, so callers can still index six slots.
        return new int[6];
    }


}
