package org.lorvaria.mediation.baidu.adapter;

import android.content.Context;
import android.text.TextUtils;

import org.lorvaria.mediation.core.utils.AppkeyUtils;
import org.lorvaria.mediation.config.AppkeyCloud;

import com.baidu.mobads.c_2;

public class BaiduInitHelper {

    private static final boolean DEBUG = false;
    private static final String TAG = "Hulk.BaiduInitHelper";

    public static boolean isInit;
    private static String appKey;

    /**
     * Synchronized and guarded by isInit, so the SDK call runs at most once per process once it
     * succeeds; an empty key leaves isInit false so a later call can try again.
     */
    public synchronized static void init(Context context) {
        if (isInit) return;
        if (TextUtils.isEmpty(appKey)) {
            appKey = getAppKey(context);
        }

        if (TextUtils.isEmpty(appKey)) {
            return;
        }

        // The SDK is initialized only when a non-empty key is found; isInit is set only after this
        // call returns.
        c_2.a(context, appKey);
        isInit = true;
    }

    public static String getAppKey(Context context) {
        // The key is cached in a static field, so lookups stop after the first non-empty result;
        // AppkeyCloud is checked first, then the manifest.
        if (TextUtils.isEmpty(appKey)) {
            try {
                appKey = AppkeyCloud.getInstance(context).getBaiduAppkey();

                // Fall back to the manifest meta-data
                if (TextUtils.isEmpty(appKey)) {
                    appKey = AppkeyUtils.getMetaData(context, AppkeyCloud.BAIDU_SDK_APPKEY);
                }
            } catch (Exception ignored) {
            }
        }

        return appKey;
    }
}
