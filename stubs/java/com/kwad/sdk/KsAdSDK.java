package com.kwad.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsAdRequests;

/** Stand-in for Kuaishou KsAdSDK's entry: init with an app id, then the ad request manager. */
public class KsAdSDK {
    private static SdkConfig config;
    private static final IAdRequestManager MANAGER = new KsAdRequests();

    public static void init(Context context, SdkConfig sdkConfig) {
        config = sdkConfig;
    }

    public static boolean isInit() {
        return config != null && !TextUtils.isEmpty(config.appId);
    }

    public static IAdRequestManager getAdManager() {
        return MANAGER;
    }
}
