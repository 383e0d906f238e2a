/*
 * Serves per-network app keys and a few loading switches from hulk_ad_config.prop through a lazily
 * created singleton. Each getter is a single inherited get or getInt call with a fixed key and
 * default, and nothing is cached here. reload builds a new instance on the application context.
 */
package org.lorvaria.mediation.config;

import android.annotation.SuppressLint;
import android.content.Context;

import org.obvabex.common.env.BasicProp;

@SuppressLint("LongLogTag")
public class AppkeyCloud extends BasicProp {

    public static  final boolean DEBUG = false;
    public static final String TAG = "Hulk.AppkeyCloud";
    private static final String REMOTE_CONFIG_NAME = "hulk_ad_config.prop";

    public static final String BAIDU_SDK_APPKEY = "com.baidu.sdk.appkey";
    public static final String INMOBI_SDK_APPKEY = "com.inmobi.ads.account.id";
    public static final String KWAD_SDK_APPKEY = "com.kwad.sdk.appKey";
    public static final String GDT_SDK_APPKEY = "com.gdt.sdk.appKey";
    public static final String PANGOLIN_SDK_APPKEY = "com.pangolin.sdk.appKey";
    public static final String TTUIA_AD_SDK_APPKEY = "tua.a.s.a";

    /**
     * Keys to pass to getAdLoadCount, which takes the key as an argument instead of having one
     * getter per network.
     */
    public static final String PANGOLIN_NATIVE_AD_LOAD_COUNT = "pl.n.a.l.c";
    public static final String TX_NATIVE_AD_LOAD_COUNT = "tx.n.a.l.c";
    public static final String IMAGE_PRELOAD_ENABLE = "im.pre.e";

    public static final String SIGMOB_SDK_APPKEY = "com.sigmob.sdk.appKey";
    public static final String SIGMOB_SDK_APPID = "com.sigmob.sdk.appId";

    /**
     * No dedicated getter reads these two keys; getAppkeyInfo can fetch them by name.
     */
    public static final String MINTEGRAL_SDK_APP_ID = "com.mintegral.sdk.appId";
    public static final String MINTEGRAL_SDK_APP_KEY = "com.mintegral.sdk.appKey";


    private static AppkeyCloud INSTANCE;

    private AppkeyCloud(Context context) {
        super(context, REMOTE_CONFIG_NAME);
    }

    public static AppkeyCloud getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (AppkeyCloud.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AppkeyCloud(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    public static void reload(Context context) {
        synchronized (AppkeyCloud.class) {
            INSTANCE = new AppkeyCloud(context.getApplicationContext());
        }
    }

    public String getGDTAppkey() {
        return get(GDT_SDK_APPKEY, "");
    }
    public String getTuiaAppkey() {
        return get(TTUIA_AD_SDK_APPKEY, "");
    }
    public String getPangolinAppkey() {
        return get(PANGOLIN_SDK_APPKEY, "");
    }
    public String getInmobiAppkey() {
        return get(INMOBI_SDK_APPKEY, "");
    }
    public String getKwadAppkey() {
        return get(KWAD_SDK_APPKEY, "");
    }
    public String getBaiduAppkey() {
        return get(BAIDU_SDK_APPKEY, "");
    }

    /**
     * Passes 1 as the default, for example getAdLoadCount(TX_NATIVE_AD_LOAD_COUNT).
     */
    public int getAdLoadCount(String key){
        return getInt(key,1);
    }

    /**
     * Only a value of exactly 1 means on; the default 0 and any other number mean off.
     */
    public boolean isImagePreloadEnable(){
        return 1 == getInt(IMAGE_PRELOAD_ENABLE,0);
    }

    public String getSigmobAppkey() {
        return get(SIGMOB_SDK_APPKEY, "");
    }

    public String getSigmobAppId() {
        return get(SIGMOB_SDK_APPID, "");
    }

    /**
     * Generic lookup with an empty-string default, usable for any key, including ones not declared
     * above.
     */
    public String getAppkeyInfo(String key) {
        return get(key, "");
    }
}
