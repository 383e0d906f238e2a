// Stand-in for the analytics/push vendor's common config (outside SDK, not in the tree): keeps the
// app key, channel and push secret the app starts it with.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    static volatile String appKey;
    static volatile String channel;
    static volatile String pushSecret;

    /**
     * Ignored in this stub; the real SDK turns its log output on or off.
     */
    public static void setLogEnabled(boolean enabled) {
    }

    public static void init(Context ctx, String key, String channelName, int deviceType, String secret) {
        appKey = key;
        channel = channelName;
        pushSecret = secret;
    }

    public static void setProcessEvent(boolean enabled) {
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getPushSecret() {
        return pushSecret;
    }
}
