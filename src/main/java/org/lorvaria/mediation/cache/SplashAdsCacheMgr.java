/*
 * Splash ads use their own shared BaseStaticaAdsWrapper cache, lazily built by the synchronized
 * getInstance; the private constructor prevents further instances.
 */
package org.lorvaria.mediation.cache;

import org.lorvaria.mediation.core.wrapperads.BaseStaticaAdsWrapper;

/**
 * Function: 开屏广告缓存管理
 */
public class SplashAdsCacheMgr extends BaseAdCacheMgr<BaseStaticaAdsWrapper> {

    private static SplashAdsCacheMgr instance;

    public static synchronized SplashAdsCacheMgr getInstance() {
        if (instance == null) {
            instance = new SplashAdsCacheMgr();
        }
        return instance;
    }

    private SplashAdsCacheMgr() {}
}
