/*
 * Holds a single shared cache of BaseStaticaAdsWrapper ads for interstitials, created lazily under
 * a class lock; the private constructor keeps it the only instance.
 */
package org.lorvaria.mediation.cache;

import org.lorvaria.mediation.core.wrapperads.BaseStaticaAdsWrapper;

/**
 * Function: 插屏广告缓存管理
 */
public class InterstitialAdsCacheMgr extends BaseAdCacheMgr<BaseStaticaAdsWrapper> {

    private static InterstitialAdsCacheMgr instance;

    public static synchronized InterstitialAdsCacheMgr getInstance() {
        if (instance == null) {
            instance = new InterstitialAdsCacheMgr();
        }
        return instance;
    }

    private InterstitialAdsCacheMgr() {}
}
