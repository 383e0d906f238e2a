// Stand-in for the vendor push agent (outside SDK, not in the tree): registration needs the app key
// and push secret given to UMConfigure; it hands back a device token kept in prefs. No push
// server is reached.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.commonsdk.UMConfigure;

import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;

    private final Context context;
    private volatile String deviceToken;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setResourcePackageName(String name) {
    }

    /**
     * Ignored here, so no handler ever runs, unlike the real agent.
     */
    public void setMessageHandler(UmengMessageHandler handler) {
    }

    public void register(final IUmengRegisterCallback callback) {
        final boolean configured = !TextUtils.isEmpty(UMConfigure.getAppKey())
                && !TextUtils.isEmpty(UMConfigure.getPushSecret());
        if (configured) {
            SharedPreferences sp = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
            String token = sp.getString("device_token", null);
            if (token == null) {
                // Made locally from a random UUID without dashes; the real agent gets the device
                // token from its push service.
                token = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("device_token", token).apply();
            }
            deviceToken = token;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (configured) {
                    callback.onSuccess(deviceToken);
                } else {
                    callback.onFailure("-1", "app key or message secret missing");
                }
            }
        });
    }

    /** The token of the last successful registration, or null. */
    public String getRegistrationId() {
        return deviceToken;
    }

    public void onAppStart() {
    }
}
