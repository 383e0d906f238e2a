package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

/** Stand-in for Pangolin's TTAdSdk: init with the app id, then the ad manager. */
public class TTAdSdk {
    private static String appId;
    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager init(Context context, String id) {
        appId = id;
        return MANAGER;
    }

    public static boolean isInitSuccess() {
        return !TextUtils.isEmpty(appId);
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
