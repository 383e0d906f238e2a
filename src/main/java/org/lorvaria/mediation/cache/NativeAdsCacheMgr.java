/*
 * Gives native ads their own shared cache of BaseStaticaAdsWrapper entries, separate from other
 * formats; synchronized getInstance creates it on first use.
 */
package org.lorvaria.mediation.cache;

import org.lorvaria.mediation.core.wrapperads.BaseStaticaAdsWrapper;

/**
 * Function: 信息流广告缓存管理
 */
public class NativeAdsCacheMgr extends BaseAdCacheMgr<BaseStaticaAdsWrapper> {

    private static NativeAdsCacheMgr instance;

    public static synchronized NativeAdsCacheMgr getInstance() {
        if (instance == null) {
            instance = new NativeAdsCacheMgr();
        }
        return instance;
    }

    private NativeAdsCacheMgr() {}
}
