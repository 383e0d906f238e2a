/*
 * Keeps strategies in memory, keyed by ad position id, and answers lookups for an event's id list.
 * putAdStrategy admits only strategies with a positive interval and at least one echelon.
 * getAdStrategy returns stored entries still inside their request interval, and stale ones too
 * when the remote load failed. It tags each returned entry with the event's session id and the
 * memory-cache source.
 */
package org.lorvaria.mediation.am.cache;

import android.util.LruCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lorvaria.mediation.am.AdStrategyEvent;
import org.lorvaria.mediation.loader.model.UnitAdStrategy;

/**
 * 缓存助手抽象类，用于管理广告策略缓存
 */

public abstract class AbstractCacheStrategyHelper {

    private static final boolean DEBUG = false;
    private static final String TAG = "Hulk.AM --> AbstractCacheStrategyHelper";

    private final LruCache<String, UnitAdStrategy> adStrategyLruCache = new LruCache<String, UnitAdStrategy>(32) {
        protected int sizeOf(String key, UnitAdStrategy value) {
            return adStrategyLruCache.size();
        }
    };

    public Map<String, UnitAdStrategy> getAdStrategy(AdStrategyEvent adStrategyEvent) {
        Map<String, UnitAdStrategy> unitAdStrategyMap = new HashMap<>();
        List<String> adPositionIdList = adStrategyEvent.getAdPositionIdList();
        for (String adPositionId : adPositionIdList) {
            // Ids with no cached entry are left out of the result map.
            UnitAdStrategy unitAdStrategy = adStrategyLruCache.get(adPositionId);
            if (unitAdStrategy == null) {
                adStrategyLruCache.remove(adPositionId);
            } else {
                // checkValid returns true when the entry has been evicted and must be skipped, so
                // only a false result adds it.
                if (!checkValid(adPositionId, unitAdStrategy, adStrategyEvent)) {
                    markTag(adStrategyEvent, unitAdStrategy);
                    unitAdStrategyMap.put(adPositionId, unitAdStrategy);
                }
            }
        }
        return unitAdStrategyMap;
    }

    public void putAdStrategy(Map<String, UnitAdStrategy> unitAdStrategyMap) {
        for (String adPositionId : unitAdStrategyMap.keySet()) {
            UnitAdStrategy unitAdStrategy = unitAdStrategyMap.get(adPositionId);
            // For example, a strategy with interval 0 or an empty echelon list is not cached.
            if (unitAdStrategy != null && unitAdStrategy.getInterval() > 0 && unitAdStrategy.getAdOrdersEchelons() != null && !unitAdStrategy.getAdOrdersEchelons().isEmpty()) {
                adStrategyLruCache.put(adPositionId, unitAdStrategy);
            }
        }
    }

    private boolean checkValid(String adPositionId, UnitAdStrategy unitAdStrategy, AdStrategyEvent adStrategyEvent) {
        boolean isExpired = !unitAdStrategy.isInRequestInterval();
        if (isExpired) {
            if (adStrategyEvent.isAmAdStrategyLoadSuccess) {
                // Stale entries are evicted only after a successful remote load.
                adStrategyLruCache.remove(adPositionId);
                return true;
            } else {
                //未获取远程数据，设置以过期，然后使用 cache 中过期数据作为兜底
                unitAdStrategy.setExpired(true);
                adStrategyEvent.setExpired(true);
                return false;
            }
        }
        return false;
    }

    private void markTag(AdStrategyEvent adStrategyEvent, UnitAdStrategy unitAdStrategy) {
        // Writes onto the cached object itself, so the cached instance carries the latest session
        // id.
        unitAdStrategy.setRequestId(adStrategyEvent.getSessionId());
        unitAdStrategy.setFrom(UnitAdStrategy.FROM_CACHE_MEMORY);
    }
}
