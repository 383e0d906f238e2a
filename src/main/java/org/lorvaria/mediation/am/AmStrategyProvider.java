/*
 * Loads ad-position strategies on a background executor, running one load per request key at a
 * time under a timeout. A call fails at once when there is no network. If a load for the same key
 * is already in workerQueue, the callback is parked in waitResultQueue instead. Otherwise the key
 * is marked in flight, a TimeoutTask is scheduled, and the worker reads the local caches and then
 * the cloud. Results and failures reach the direct callback and every parked callback on the main
 * thread, and markWorkerFinish then clears the key.
 */
package org.lorvaria.mediation.am;

import android.annotation.SuppressLint;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.lorvaria.mediation.am.callback.AdStrategyCallback;
import org.lorvaria.mediation.am.config.AmConfigCloud;
import org.lorvaria.mediation.am.timeout.TimeoutHelper;
import org.lorvaria.mediation.am.timeout.TimeoutTask;
import org.lorvaria.mediation.am.util.AdStrategyRequestError;
import org.lorvaria.mediation.am.util.HulkExecutors;
import org.lorvaria.mediation.am.util.ThreadHelper;
import org.lorvaria.mediation.core.utils.ErrorCode;
import org.lorvaria.mediation.loader.model.UnitAdStrategy;
import org.obvabex.common.XalContext;
import org.obvabex.common.net.NetworkInfoUtil;

/**
 * 功能描述  拉取广告位管理策略
 *
 */
@SuppressLint("LongLogTag")
public class AmStrategyProvider {
    /**
     * Callbacks that arrived while their key was already loading, held weakly; a callback
     * collected before the result arrives is skipped. The lists are emptied on delivery, but their
     * map entries stay.
     */
    private static HashMap<String, List<WeakReference<AdStrategyCallback>>>
            waitResultQueue = new HashMap<>();

    /**
     * Request keys with a load in flight; a key is added on the calling thread at the start of a
     * load and removed on the main thread by markWorkerFinish.
     */
    private static List<String> workerQueue = new LinkedList<>();
    /**
     * Read lazily from AmConfigCloud; while it is zero or negative, it is read again on every
     * load.
     */
    private static long TIMEOUT_MILS;
    public static final boolean DEBUG = false;
    public static final String TAG = "Hulk.AM --> AmStrategyProvider";

    public static void loadAdStrategy(final AdStrategyEvent adStrategyEvent, final AdStrategyCallback callback) {
        final AmLogRecord amLogRecord = new AmLogRecord(adStrategyEvent);

        // With no network, the failure is posted to the callback, nothing is queued and no timeout
        // is scheduled.
        if (!networkCheck(callback)) {
            amLogRecord.recordNetworkError(adStrategyEvent);
            return;
        }

        final String requestKey = adStrategyEvent.getRequestKey();

        // This must come before workerQueue.add below; otherwise the first caller would find its
        // own key and park itself as a waiter.
        boolean isWorkerQueueRun = saveCallbackWhenLoading(requestKey, callback);
        if (isWorkerQueueRun) {
            amLogRecord.recordWiatForReult(adStrategyEvent);
            return;
        }

        amLogRecord.requestAmStrategy(adStrategyEvent);
        workerQueue.add(requestKey);
        final TimeoutTask timeoutTask = new TimeoutTask(requestKey) {
            @Override
            public void run() {
                super.run();
                HulkExecutors.BACKGROUND_STRATEGY_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // For an expired strategy, a timeout falls back to whatever the local
                            // cache holds. If the cache has nothing, the timeout failure is
                            // delivered and the key is removed from workerQueue.
                            if(adStrategyEvent.isExpired()){
                                AmStrategyProviderControl amStrategyProviderControl = new AmStrategyProviderControl();
                                AmStrategyProviderControl.InnerUnitAdStrategy innerUnitAdStrategy = amStrategyProviderControl.loadCacheAdStrategy(adStrategyEvent);
                                amLogRecord.provideType = innerUnitAdStrategy.providerType;
                                if(innerUnitAdStrategy.unitAdStrategyMap != null){
                                    callbackResult(innerUnitAdStrategy.unitAdStrategyMap, callback, requestKey, amLogRecord);
                                    markWorkerFinish(adStrategyEvent);
                                    return;
                                }
                            }
                            // Reached when the event is not expired or the cache is empty; the
                            // timeout and fail flags then both log as 1.
                            amLogRecord.isTimeOut = true;
                            callbackStrategyRequest(requestKey, callback, ErrorCode.UPDATE_STRATEGY_FAIL_TIMEOUT, amLogRecord);
                            markWorkerFinish(adStrategyEvent);

                        } catch (Exception e) {
                        }
                    }
                });
            }
        };
        if (TIMEOUT_MILS <= 0) {
            TIMEOUT_MILS = AmConfigCloud.getInstance(XalContext.getContext()).getTimeoutMils();
        }
        TimeoutHelper.getInstance().feature(timeoutTask, TIMEOUT_MILS);

        HulkExecutors.BACKGROUND_STRATEGY_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                AmStrategyProviderControl amStrategyProviderControl = new AmStrategyProviderControl();
                AmStrategyProviderControl.InnerUnitAdStrategy innerUnitAdStrategy = amStrategyProviderControl.new InnerUnitAdStrategy();
                Map<String, UnitAdStrategy> unitAdStrategyMap = null;
                try {
                    // the cloud load throws this error without declaring it
                    if (false) {
                        throw (AdStrategyRequestError) null;
                    }
                    unitAdStrategyMap = amStrategyProviderControl.loadLocalAdStrategy(adStrategyEvent, innerUnitAdStrategy);
                    // The cloud is consulted when the cache misses, covers only part of the
                    // request, or the event is expired. For example, three requested ids with two
                    // cached gives 2 != 3, so the request goes to the cloud.
                    if (unitAdStrategyMap.isEmpty() ||
                            unitAdStrategyMap.size() != adStrategyEvent.getAdPositionIdList().size()
                            || adStrategyEvent.isExpired()) {
                        unitAdStrategyMap = amStrategyProviderControl.loadCloudAdStrategy(adStrategyEvent, innerUnitAdStrategy, unitAdStrategyMap);
                    }
                    // Once the timeout path has fired, this worker delivers nothing and skips
                    // markWorkerFinish, leaving both to the timeout task.
                    if(timeoutTask.isTimeout()){
                        return;
                    }
                    TimeoutHelper.getInstance().markSuccess(timeoutTask);

                    if (!unitAdStrategyMap.isEmpty()) {
                        innerUnitAdStrategy.unitAdStrategyMap = unitAdStrategyMap;
                        callbackResult(unitAdStrategyMap, callback, requestKey, amLogRecord);
                    } else {
                        callbackStrategyRequest(requestKey, callback, ErrorCode.UPDATE_STRATEGY_FAIL_NULL_DATA, amLogRecord);
                    }
                }catch (AdStrategyRequestError adStrategyRequestError){
                    if(timeoutTask.isTimeout()){
                        return;
                    }
                    TimeoutHelper.getInstance().markSuccess(timeoutTask);

                    if (!unitAdStrategyMap.isEmpty()) {
                        if (innerUnitAdStrategy.unitAdStrategyMap == null) {
                            innerUnitAdStrategy.unitAdStrategyMap = unitAdStrategyMap;
                        }
                        callbackResult(unitAdStrategyMap, callback, requestKey, amLogRecord);
                    } else {
                        ErrorCode errorCode = adStrategyRequestError.transToStrategyAdError();
                        callbackStrategyRequest(requestKey, callback, errorCode, amLogRecord);
                    }
                }
                // Reached after both the success path and the handled-error path, so the key
                // leaves workerQueue unless the timeout check returned early.
                markWorkerFinish(adStrategyEvent);
            }
        });
        return;
    }

    /**
     * Logs the response with a count of zero, then on the main thread gives the same error code to
     * the direct callback and to every parked waiter.
     */
    private static void callbackStrategyRequest(final String requestKey, final AdStrategyCallback callback, final ErrorCode errorCode, AmLogRecord amLogRecord) {
        amLogRecord.isFail = true;
        amLogRecord.responseAmStrategy(errorCode, 0);
        ThreadHelper.postMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
                callbackFailedForWaitQueue(requestKey, errorCode);
            }
        });
    }

    private static void callbackFailedForWaitQueue(String requestKey, ErrorCode errorCode) {
        if (waitResultQueue.containsKey(requestKey)) {
            List<WeakReference<AdStrategyCallback>> waitCallbackList = waitResultQueue.get(requestKey);

            if (waitCallbackList == null) {
                return;
            }
            Iterator<WeakReference<AdStrategyCallback>> iterator = waitCallbackList.iterator();
            while (iterator.hasNext()) {
                WeakReference<AdStrategyCallback> weakReference = iterator.next();
                // Each entry is removed as it is visited, so the list is empty afterwards and a
                // later wait for the same key starts fresh.
                iterator.remove();

                AdStrategyCallback target = weakReference.get();
                if (target != null) {
                    target.onFail(errorCode);
                }
            }
        }
    }

    /**
     * Every callback, direct or parked, receives the same map instance.
     */
    private static void callbackResult(final Map<String, UnitAdStrategy> unitAdStrategyMap, final AdStrategyCallback callback, final String requestKey, AmLogRecord amLogRecord) {
        amLogRecord.responseAmStrategy(ErrorCode.RESULT_0K, unitAdStrategyMap.size());
        ThreadHelper.postMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(unitAdStrategyMap);
                }
                callbackResultForWaitQueue(unitAdStrategyMap, requestKey);
            }
        });
    }

    private static void callbackResultForWaitQueue(Map<String, UnitAdStrategy> unitAdStrategyMap, String requestKey) {
        if (waitResultQueue.containsKey(requestKey)) {
            List<WeakReference<AdStrategyCallback>> waitCallbackList = waitResultQueue.get(requestKey);

            if (waitCallbackList == null) {
                return;
            }

            Iterator<WeakReference<AdStrategyCallback>> iterator = waitCallbackList.iterator();
            while (iterator.hasNext()) {
                WeakReference<AdStrategyCallback> weakReference = iterator.next();
                iterator.remove();

                AdStrategyCallback target = weakReference.get();
                if (target != null) {
                    target.onSuccess(unitAdStrategyMap);
                }
            }
        }
    }

    /**
     * 正在拉取策略，只计入回调，结果返回会通知等待的回调
     */
    private static boolean saveCallbackWhenLoading(String requestKey, AdStrategyCallback callback) {
        // A key is in workerQueue only between the start of a load and markWorkerFinish, so only
        // callers that arrive in that window are parked.
        if (workerQueue.contains(requestKey)) {
            List<WeakReference<AdStrategyCallback>> waitCallbackList;
            if (!waitResultQueue.containsKey(requestKey)) {
                waitCallbackList = new ArrayList<WeakReference<AdStrategyCallback>>();
                waitResultQueue.put(requestKey, waitCallbackList);
            }else{
                waitCallbackList = waitResultQueue.get(requestKey);
            }
            waitCallbackList.add(new WeakReference<AdStrategyCallback>(callback));
            waitResultQueue.put(requestKey, waitCallbackList);
            return true;
        } else {
            return false;
        }
    }

    private static boolean networkCheck(final AdStrategyCallback callback) {
        // The failure is posted rather than called directly, so onFail runs after this method has
        // already returned false.
        if (!NetworkInfoUtil.isNetworkConnected(XalContext.getApplicationContext())) {
            ThreadHelper.postMainThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFail(ErrorCode.CONNECTION_ERROR);
                    }
                }
            });
            return false;
        }
        return true;
    }

    /**
     * 从请求队列里删除
     */
    private static void markWorkerFinish(final AdStrategyEvent adStrategyEvent) {
        // Removal goes through postMainThread, after the result callbacks were posted the same
        // way. getRequestKey returns the cached key, so the same string added earlier is the one
        // removed.
        ThreadHelper.postMainThread(new Runnable() {
            @Override
            public void run() {
                workerQueue.remove(adStrategyEvent.getRequestKey());
            }
        });
    }
}
