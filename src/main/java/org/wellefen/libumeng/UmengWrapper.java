/*
 * Starts the Umeng analytics and push SDKs once per process. Keys come from an UmengWrapperConfig.
 * initUMSdk configures analytics, registers push with an ignoring message handler, and optionally
 * registers the Xiaomi, Huawei and Oppo channels when the config supplies their keys. It also
 * hooks activity creation to report app start to PushAgent. logEvent sends analytics events and
 * adds version, client id and channel id to each one.
 */
package org.wellefen.libumeng;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;
import org.obvabex.common.XalContext;
import org.obvabex.common.impl.BaseXalContext;

public class UmengWrapper {
    /**
     * Guarded by the class lock in initUMSdk and set before any SDK work starts.
     */
    public static boolean initialized;

    public static void initUMSdk(UmengWrapperConfig config) {
        // The flag is set before the app key is checked, so a call that throws on an empty key
        // still marks the wrapper initialized, and any later call returns without initializing.
        synchronized (UmengWrapper.class) {
            if (initialized) {
                return;
            } else {
                initialized = true;
            }
        }
        // May fall back to manifest meta-data inside the config, so the first call can trigger a
        // package-manager lookup.
        String umengKey = config.getAppKey();
        if (TextUtils.isEmpty(umengKey)) {
            throw new RuntimeException("UmengAppKey can not be empty,Please config umengAppKey.");
        }
        UMConfigure.setLogEnabled(false);
        // The channel passed to Umeng is the XalContext channel id with a "um_" prefix; for
        // example, channel "abc" becomes "um_abc". The message secret may be null when neither the
        // constructor nor meta-data supplied one.
        UMConfigure.init(BaseXalContext.getContext(), umengKey, "um_" + XalContext.getChannelId(),
                UMConfigure.DEVICE_TYPE_PHONE, config.getMessageSecret());
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        UMConfigure.setProcessEvent(true);
        // 注册推送渠道
        PushAgent mPushAgent = PushAgent.getInstance(BaseXalContext.getContext());
        String packageName = config.getResourcePackageName();
        // A null or empty resource package name leaves PushAgent's own default in place.
        if (!TextUtils.isEmpty(packageName)) {
            mPushAgent.setResourcePackageName(packageName);
        }
        // A successful registration only logs the device token; a failure is ignored, so the rest
        // of initialization continues either way.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.i("umengW", "umeng register success!!! -->" + deviceToken);
            }

            @Override
            public void onFailure(String code, String message) {

            }
        });
        // Custom push messages are received and dropped, because the handler body is empty.
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(Context context, UMessage msg) {

            }
        });
        // Each vendor registration returns early unless its own keys are present, so an app can
        // configure any subset of the three.
        registerXiaomi(config);
        registerHuawei(config);
        registerOppo(config);
        BaseXalContext.getApplicationContext()
                .registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle bundle) {
                        // Runs for every activity created after initialization, not only the first
                        // one.
                        PushAgent.getInstance(BaseXalContext.getContext()).onAppStart();

                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }
                });
    }

    public static void registerOppo(UmengWrapperConfig config) {
        // The Oppo channel needs both key and secret. The key is read first, and a missing key
        // skips the secret lookup entirely.
        String oppo_key = config.getOppoAppKey();
        Log.i("iop1", "" + oppo_key);
        if (TextUtils.isEmpty(oppo_key)) {
            return;
        }
        String oppo_secret = config.getOppoAppSecret();
        // 只记录是否已配置，不输出密钥本身
        Log.i("iop2", "" + !TextUtils.isEmpty(oppo_secret));
        if (TextUtils.isEmpty(oppo_secret)) {
            return;
        }
        OppoRegister.register(BaseXalContext.getContext(), oppo_key, oppo_secret);
    }

    public static void registerHuawei(UmengWrapperConfig config) {
        // The Huawei check reads the raw HMS app id from meta-data with no "um_" prefix rule.
        // Registration itself passes only the application context.
        String huawei = config.getHuaweiAppId();
        Log.i("ihp", "" + huawei);
        if (TextUtils.isEmpty(huawei)) {
            return;
        }
        HuaWeiRegister.register(BaseXalContext.getApplicationContext());
    }

    public static void registerXiaomi(UmengWrapperConfig config) {
        // Both id and secret must be non-empty. The getters cache their values after the first
        // read, so the repeated calls on the next line do not repeat the lookup.
        if (TextUtils.isEmpty(config.getXiaomiId()) || TextUtils.isEmpty(config.getXiaomiSecret())) {
            return;
        }
        MiPushRegistar.register(BaseXalContext.getContext(), config.getXiaomiId(), config.getXiaomiSecret());

    }

    public static void logEvent(String s) {
        // Delegates with null attributes, so the event carries only the three standard keys.
        logEvent(s, null);
    }

    public static void logEvent(String eventId, HashMap attributes) {
        HashMap eventAttributes;
        if (attributes != null) {
            // Copies the caller's map so the keys added below never appear in it.
            eventAttributes = new HashMap(attributes);
        } else {
            eventAttributes = new HashMap();
        }
        // These puts run after the copy, so they overwrite any caller-supplied "vn", "cid" or
        // "channelId" entries.
        eventAttributes.put("vn", BaseXalContext.getVersionName());
        eventAttributes.put("cid", XalContext.getClientId());
        eventAttributes.put("channelId", XalContext.getChannelId());
        MobclickAgent.onEvent(BaseXalContext.getContext(), eventId, eventAttributes);
    }
}
