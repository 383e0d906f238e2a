/*
 * Reads the AM remote settings through the base class, which is built from the application context
 * and the config name below. One shared instance is kept, and reload replaces it.
 */
package org.lorvaria.mediation.am.config;

import android.annotation.SuppressLint;
import android.content.Context;

import org.obvabex.common.env.BasicProp;

/**
 * AM 线上配置
 */
@SuppressLint("LongLogTag")
public class AmConfigCloud extends BasicProp {

    public static final boolean DEBUG = false;
    public static final String TAG = "Hulk.AM --> AmConfigCloud";
    //waterfall 过期时间（秒）
    public static final String WATERFALL_EXPIRETIME_SECONDS = "waterfall.expireTime.s";
    //配置文件名
    private static final String REMOTE_CONFIG_NAME = "hulk_am_config.prop";
    private static AmConfigCloud INSTANCE;
    //线上开关
    public static final String ENABLE = "enable";
    //offer 地址
    public static final String OFFER_URL = "offer.url";
    //strategy 地址
    public static final String STRATEGY_URL = "strategy.url";
    //请求策略最大时长
    public static final String STRATEGY_TIMEOUT_MILS = "timeout.mils";

    private AmConfigCloud(Context context) {
        super(context, REMOTE_CONFIG_NAME);
    }

    public static AmConfigCloud getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (AmConfigCloud.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AmConfigCloud(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Always builds a fresh instance, so later getInstance calls return one that reads the config
     * anew.
     */
    public static void reload(Context context) {
        synchronized (AmConfigCloud.class) {
            INSTANCE = new AmConfigCloud(context.getApplicationContext());
        }
    }

    public boolean isEnable() {
        // Enabled only when the stored value is exactly 1; a missing key reads as 0, which means
        // off.
        return getInt(ENABLE, 0) == 1;
    }

    public String getStrategyUrl() {
        return get(STRATEGY_URL, "");
    }

    public String getOfferUrl() {
        return get(OFFER_URL, "");
    }

    public long getTimeoutMils() {
        // Defaults to 5000 ms when the key is absent.
        return getLong(STRATEGY_TIMEOUT_MILS, 5000L);
    }


    public long getWaterfallExpiretime() {
        long expireTime = getLong(WATERFALL_EXPIRETIME_SECONDS, 0L);
        // Converts seconds to milliseconds and clamps negatives to zero; for example 30 gives
        // 30000 and -5 gives 0.
        return (expireTime < 0 ? 0 : expireTime) * 1000;
    }

    /**
     * A fixed database wait limit in milliseconds, not read from the remote config.
     */
    public static long getDBTimeOut() {
        return 2000L;
    }

}
