/*
 * Resolves strategies for an event from the RAM cache, then the database, then the cloud, and
 * writes cloud results back to both caches. InnerUnitAdStrategy carries the resolved map and a
 * provider label that records which source answered. RAM cache writes are posted to the main
 * thread and database writes to a worker queue, so neither is visible to the caller at once.
 */
package org.lorvaria.mediation.am;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import java.util.Map;

import org.lorvaria.mediation.am.cache.AmCacheStrategyHelperImpl;
import org.lorvaria.mediation.am.db.unitstrategy.AmStrategyRepository;
import org.lorvaria.mediation.am.util.ThreadHelper;
import org.lorvaria.mediation.loader.model.UnitAdStrategy;

@SuppressLint("LongLogTag")
public class AmStrategyProviderControl {
    private static final String TAG = "Hulk.AM --> AmStrategyProviderControl";

    AmStrategyProviderControl() {
    }

    @NonNull
    private InnerUnitAdStrategy loadAdStrategy(AdStrategyEvent adStrategyEvent) {
        InnerUnitAdStrategy innerUnitAdStrategy = new InnerUnitAdStrategy();
        Map<String, UnitAdStrategy> unitAdStrategyMap = loadLocalAdStrategy(adStrategyEvent, innerUnitAdStrategy);
        if (unitAdStrategyMap.isEmpty() ||
                unitAdStrategyMap.size() != adStrategyEvent.getAdPositionIdList().size()
                || adStrategyEvent.isExpired()) {
            unitAdStrategyMap = loadCloudAdStrategy(adStrategyEvent, innerUnitAdStrategy, unitAdStrategyMap);
        }
        innerUnitAdStrategy.unitAdStrategyMap = unitAdStrategyMap;
        return innerUnitAdStrategy;
    }

    @NonNull
    public Map<String, UnitAdStrategy> loadCloudAdStrategy(AdStrategyEvent adStrategyEvent, InnerUnitAdStrategy innerUnitAdStrategy, Map<String, UnitAdStrategy> unitAdStrategyMap) {
        Map<String, UnitAdStrategy> cloudRet = new AmStrategyProviderCloudProxy().loadAdStrategy(adStrategyEvent);
        if(adStrategyEvent.isExpired()){
            if(cloudRet != null && cloudRet.size() > 0){
                UnitAdStrategy unitAdStrategyFromCould = cloudRet.get(adStrategyEvent.getAdPositionId());
                if(unitAdStrategyMap != null && unitAdStrategyFromCould != null){
                    if(unitAdStrategyFromCould.adStrategyRequestError == null
                            || unitAdStrategyFromCould.adStrategyRequestError.code.equals("1")){
                        adStrategyEvent.isAmAdStrategyLoadSuccess = true;
                        new AmStrategyProviderControl().loadLocalAdStrategy(adStrategyEvent, new InnerUnitAdStrategy());
                    }
                }
            }
        }
        cacheData(cloudRet);
        // A non-empty cloud result replaces the passed-in map entirely and relabels the source as
        // Cloud; otherwise the local map is returned unchanged.
        if (cloudRet != null && cloudRet.size() > 0) {
            innerUnitAdStrategy.providerType = "Cloud";
            unitAdStrategyMap = cloudRet;
        }
        return unitAdStrategyMap;
    }

    @NonNull
    public Map<String, UnitAdStrategy> loadLocalAdStrategy(@NonNull AdStrategyEvent adStrategyEvent, @NonNull InnerUnitAdStrategy innerUnitAdStrategy) {
        Map<String, UnitAdStrategy> unitAdStrategyMap;
        unitAdStrategyMap = new AmStrategyProviderRAMProxy().loadAdStrategy(adStrategyEvent);
        // RAM must cover every requested id. For example, two ids with only one cached falls
        // through to the database, whose result replaces the RAM one rather than merging with it.
        if (unitAdStrategyMap.isEmpty() ||
                unitAdStrategyMap.size() != adStrategyEvent.getAdPositionIdList().size()) {
            unitAdStrategyMap = new AmStrategyProviderDBProxy().loadAdStrategy(adStrategyEvent);
            innerUnitAdStrategy.providerType = "DB";
            // Database hits are copied into RAM so the next lookup can stop there.
            cache2RAM(unitAdStrategyMap);
        }
        return unitAdStrategyMap;
    }

    private void cacheData(Map<String, UnitAdStrategy> unitAdStrategyMap) {
        cache2RAM(unitAdStrategyMap);
        cache2DB(unitAdStrategyMap);
    }

    private void cache2DB(final Map<String, UnitAdStrategy> unitAdStrategyMap) {
        ThreadHelper.add2WorkerQueue(new Runnable() {
            @Override
            public void run() {
                AmStrategyRepository.getInstance().add(unitAdStrategyMap);
            }
        });
    }

    private void cache2RAM(final Map<String, UnitAdStrategy> unitAdStrategyMap) {
        ThreadHelper.postMainThread(new Runnable() {
            @Override
            public void run() {
                AmCacheStrategyHelperImpl.getInstance().putAdStrategy(unitAdStrategyMap);
            }
        });
    }

    class InnerUnitAdStrategy {
        /**
         * Starts as RAM and is overwritten to DB or Cloud by whichever loader answers.
         */
        String providerType = "RAM";
        public Map<String, UnitAdStrategy> unitAdStrategyMap;//默认是存在内存中，内存中没有就去数据库取
    }

    @NonNull
    public InnerUnitAdStrategy loadCacheAdStrategy(AdStrategyEvent adStrategyEvent){
        InnerUnitAdStrategy innerUnitAdStrategy = new InnerUnitAdStrategy();
        Map<String, UnitAdStrategy> unitAdStrategyMap = loadLocalAdStrategy(adStrategyEvent, innerUnitAdStrategy);
        innerUnitAdStrategy.unitAdStrategyMap = unitAdStrategyMap;
        return innerUnitAdStrategy;
    }
}
