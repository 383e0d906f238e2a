/*
 * Loads ad strategies for the event's position ids from the database on a worker thread, while the
 * caller blocks for at most getDBTimeOut milliseconds. The worker queries the repository and drops
 * or marks entries outside their request interval. It then publishes the rest into a shared map
 * under that map's lock and deletes the dropped ids from storage. The caller copies the map under
 * the same lock and, unless the event is expired, logs the request before the query and the
 * outcome after it.
 */
package org.lorvaria.mediation.am;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.lorvaria.mediation.am.config.AmConfigCloud;
import org.lorvaria.mediation.am.db.DBLogRecord;
import org.lorvaria.mediation.am.db.unitstrategy.AmStrategyByPositionidsSpecification;
import org.lorvaria.mediation.am.db.unitstrategy.AmStrategyRepository;
import org.lorvaria.mediation.am.util.ThreadHelper;
import org.lorvaria.mediation.loader.model.UnitAdStrategy;

/**
 * 提供广告位广告策略加载的类
 */

public class AmStrategyProviderDBProxy implements IAmStrategyProviderProxy {

    private static final boolean DEBUG = false;
    private static final String TAG = "";

    @NonNull
    @Override
    public Map<String, UnitAdStrategy> loadAdStrategy(@NonNull AdStrategyEvent adStrategyEvent) {
        DBLogRecord dbLogRecord = new DBLogRecord();

        long startTime = System.currentTimeMillis();
        String error = null;

        // The latch is counted down once by the worker. After a timeout the caller returns a copy
        // of whatever the worker has published so far.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // Shared between the caller and the worker, and every access is synchronized on this map.
        // The worker adds everything in one putAll, so a caller that timed out sees either all
        // entries or none.
        final Map<String, UnitAdStrategy> unitAdStrategyMap = new HashMap<>();
        if (!adStrategyEvent.isExpired()) {
            dbLogRecord.requestDBRecord(adStrategyEvent);
        }
        ThreadHelper.add2WorkerQueue(new Runnable() {
            @Override
            public void run() {
                AmStrategyRepository amStrategyRepository = AmStrategyRepository.getInstance();

                Map<String, UnitAdStrategy> map = amStrategyRepository.query(new AmStrategyByPositionidsSpecification(adStrategyEvent));

                // Filtering runs before publishing, so expired entries removed after a successful
                // remote load never reach the caller.
                List<String> invalidIds = filterInvalidUnitAdStrategy(map, adStrategyEvent);
                synchronized (unitAdStrategyMap) {
                    unitAdStrategyMap.putAll(map);
                }
                amStrategyRepository.remove(invalidIds);
                countDownLatch.countDown();
            }
        });

        try {
            // The boolean returned by await is ignored; a timeout is reported later by comparing
            // elapsed time with the same 2000 ms limit.
            countDownLatch.await(AmConfigCloud.getDBTimeOut(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Records the exception class name, for example java.lang.InterruptedException, as the
            // error passed to the response log.
            error = e.getClass().getName();
        }
        final Map<String, UnitAdStrategy> result;
        synchronized (unitAdStrategyMap) {
            result = new HashMap<>(unitAdStrategyMap);
        }
        long timeCosted = System.currentTimeMillis() - startTime;
        // Checked again because the worker may have called setExpired(true) on the event during
        // filtering, and then the response is not logged.
        if (!adStrategyEvent.isExpired()) {
            dbLogRecord.responseDBRecord(adStrategyEvent, timeCosted, timeCosted > AmConfigCloud.getDBTimeOut(), error, result.size());
        }
        return result;
    }

    @Override
    public boolean isLoadStrategy() {
        return false;
    }

    /**
     * Marks ids for deletion and drops them from the map only when event.isAmAdStrategyLoadSuccess
     * is set; otherwise the stale entries stay in the result.
     */
    @NonNull
    private List<String> filterInvalidUnitAdStrategy(@NonNull Map<String, UnitAdStrategy> unitAdStrategyMap, AdStrategyEvent event) {
        List<String> deleteList = new ArrayList<>();
        Iterator<String> iterator = unitAdStrategyMap.keySet().iterator();
        // Removal goes through iterator.remove, so the key set can shrink during the loop without
        // a ConcurrentModificationException.
        while (iterator.hasNext()) {
            String adPositionId = iterator.next();
            UnitAdStrategy unitAdStrategy = unitAdStrategyMap.get(adPositionId);

            if (unitAdStrategy == null || !unitAdStrategy.isInRequestInterval()) {
                if (event.isAmAdStrategyLoadSuccess) {
                    deleteList.add(adPositionId);
                    iterator.remove();
                } else {
                    //未获取远程数据，设置以过期，然后使用 db 中过期数据兜底
                    unitAdStrategy.setExpired(true);
                    event.setExpired(true);
                }
            }
        }
        return deleteList;
    }
}
