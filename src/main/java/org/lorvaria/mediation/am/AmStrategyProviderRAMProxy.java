/*
 * Serves strategies from the process-wide memory cache with no worker thread, waiting or logging.
 * Dropping expired entries and tagging the returned ones happen inside the cache helper's
 * getAdStrategy.
 */
package org.lorvaria.mediation.am;

import androidx.annotation.NonNull;

import java.util.Map;

import org.lorvaria.mediation.am.cache.AmCacheStrategyHelperImpl;
import org.lorvaria.mediation.loader.model.UnitAdStrategy;

/**
 * 从内存缓存提供广告位广告策略加载的类
 */

public class AmStrategyProviderRAMProxy implements IAmStrategyProviderProxy {

    private static final boolean DEBUG = false;
    private static final String TAG = "Hulk.AM --> AmStrategyProviderRAMProxy";

    @NonNull
    @Override
    public Map<String, UnitAdStrategy> loadAdStrategy(@NonNull AdStrategyEvent adStrategyEvent) {
        return AmCacheStrategyHelperImpl.getInstance().getAdStrategy(adStrategyEvent);
    }

    @Override
    public boolean isLoadStrategy() {
        return false;
    }
}
