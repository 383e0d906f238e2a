/*
 * Reward ads get a separate shared BaseStaticaAdsWrapper cache; getInstance is synchronized and
 * builds it lazily, and the private constructor blocks other instances.
 */
package org.lorvaria.mediation.cache;

import org.lorvaria.mediation.core.wrapperads.BaseStaticaAdsWrapper;

/**
 * Function: 激励广告缓存管理
 */
public class RewardAdsCacheMgr extends BaseAdCacheMgr<BaseStaticaAdsWrapper> {

    private static RewardAdsCacheMgr instance;

    public static synchronized RewardAdsCacheMgr getInstance() {
        if (instance == null) {
            instance = new RewardAdsCacheMgr();
        }
        return instance;
    }

    private RewardAdsCacheMgr() {}
}
