package com.baidu.mobads;

import android.content.Context;

/** Stand-in for Baidu Mobads' (obfuscated build) SDK entry: a(context, appKey) inits the SDK. */
public class c_2 {
    private static String appKey;

    public static void a(Context context, String key) {
        appKey = key;
    }

    /** Whether a(...) ran with a key; the stand-in's feed loads need it. */
    public static boolean isInit() {
        return appKey != null && !appKey.isEmpty();
    }
}
