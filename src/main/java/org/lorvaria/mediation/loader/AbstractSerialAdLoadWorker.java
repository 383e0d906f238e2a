/*
 * Runs one load pass for an ad unit by walking its strategy's echelons one at a time, picking a
 * random placement from the first group of each echelon and asking CustomEventBridge to load it.
 * load resets the pass state and starts either a straight walk from echelon 0 or, in circular
 * mode, a rotation that begins after the last echelon recorded as successful and wraps around
 * once. Each failure comes back through the main-thread handler into checkLoopNext or
 * checkRotatioLoopNext, which either report a non-final failure and try the next echelon, or
 * report a final failure and clear isLoading. A cache hit or a loaded ad ends the pass, and
 * subclasses supply the cache, the ad type and the request parameters.
 */
package org.lorvaria.mediation.loader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.lorvaria.mediation.bean.HulkAdType;
import org.lorvaria.mediation.cache.BaseAdCacheMgr;
import org.lorvaria.mediation.config.AppkeyCloud;
import org.lorvaria.mediation.config.FilterPlacementIdCloud;
import org.lorvaria.mediation.core.AdLoadStrategyManager;
import org.lorvaria.mediation.core.AdOptions;
import org.lorvaria.mediation.core.base.BaseAdParameter;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.core.utils.ErrorCode;
import org.lorvaria.mediation.core.utils.TimeUtil;
import org.lorvaria.mediation.core.utils.limit.PlacementIdLimitHelper;
import org.lorvaria.mediation.core.wrapperads.BaseStaticaAdsWrapper;
import org.lorvaria.mediation.core.wrapperads.CustomEventWrapperAdListener;
import org.lorvaria.mediation.factory.CustomEventBridge;
import org.lorvaria.mediation.loader.model.AdOrder;
import org.lorvaria.mediation.loader.model.AdOrderEchelon;
import org.lorvaria.mediation.loader.model.UnitAdStrategy;
import org.lorvaria.mediation.statistics.MediationStatistics;

@SuppressLint("LongLogTag")
public abstract class AbstractSerialAdLoadWorker<AdOption extends AdOptions> extends BaseAdLoadWorker {

    private static final String TAG = "Hulk.AbstractSerialAdLoadWorker";
    private static final boolean DEBUG = false;
    private Context mContext;
    /**
     * Copy of the strategy's echelons for the current pass, refilled by each load and indexed by
     * mLoopIndex.
     */
    private List<List<AdOrderEchelon>> mAdOrderEchelonList;
    private LoaderParameter mLoaderParameter;
    private String mAdUnitId;
    /**
     * Bound to the main looper, so the stepping logic and listener delivery run on the main thread
     * whatever thread the bridge calls back on.
     */
    private Handler mUIhandler;

    /**
     * Set by load and cleared when the pass ends by a loaded ad, a cache hit, a final failure or
     * destroy.
     */
    private boolean isLoading;
    private AdLoadWorkerListener mAdLoaderBaseListener;
    /**
     * Index of the echelon being tried in the current pass.
     */
    private int mLoopIndex;
    /**
     * Set by destroy so that pending failure callbacks stop the pass, and reset by each load.
     */
    private boolean isCancel;


    private UnitAdStrategy unitAdStrategy;

    /**
     * Copied from mLoaderParameter.isCircular at each load, and chooses between the rotation and
     * the straight walk.
     */
    private boolean mIsCircular;
    /**
     * In circular mode, whether the walk may still wrap from the last echelon back to 0; it is
     * cleared once the wrap happens or is given up.
     */
    private boolean isNextLoad;
    /**
     * Echelon index recorded by the last successful circular load, or 0 if none was stored; after
     * wrapping, the walk stops once it passes this index.
     */
    private int mRotationIndex;
    /**
     * Stays true until the rotation wraps to echelon 0; before that, indexes past mRotationIndex
     * are still tried.
     */
    private boolean isFistLoad = true;

    /**
     * The filter flags are read once here, so fiterPlacementId sees only these snapshots for the
     * worker's lifetime.
     */
    private boolean isDeviceLimitEanble;

    private boolean isShowLimitEanble;

    /**
     * When true, loaded and cached ads go back into the cache manager instead of to the listener.
     */
    private boolean isSupportPreLoad;

    public AbstractSerialAdLoadWorker(Context context, AdOption option, LoaderParameter loaderParameter) {
        this.mContext = context;
        this.mAdUnitId = loaderParameter.mAdPositionId;
        this.mAdOrderEchelonList = new ArrayList<>();
        this.mLoaderParameter = loaderParameter;
        mUIhandler = new Handler(Looper.getMainLooper());

        isDeviceLimitEanble = FilterPlacementIdCloud.getInstance(context).isEnable();
        isShowLimitEanble = PlacementIdLimitHelper.isLimitEnable();
    }


    @Override
    public void setAdLoadWorkerListener(AdLoadWorkerListener loaderBaseListener) {
        this.mAdLoaderBaseListener = loaderBaseListener;
    }

    @Override
    public boolean isLoading() {
        return isLoading;
    }


    @Override
    public void destroy() {
        // With the listener dropped, no later result is reported, and isCancel makes queued
        // failure callbacks return before stepping on.
        isCancel = true;
        isLoading = false;
        mAdLoaderBaseListener = null;
    }


    public void load(final UnitAdStrategy strategy, boolean isSupportPreLoad) {
        // A second load while one runs is reported as a final failure and leaves the running
        // pass's state alone.
        if (isLoading()) {
            handleAdLoadFail(new AdErrorCode(ErrorCode.AD_POSITION_ID_ISLOADING.code, ErrorCode.AD_POSITION_ID_ISLOADING.message), null, true);
            return;
        }

        // unitAdStrategy is assigned before validation so the failure report below can log
        // statistics against it; when it is null, nothing is logged.
        isLoading = true;
        unitAdStrategy = strategy;


        if (unitAdStrategy == null || unitAdStrategy.getAdOrdersEchelons() == null || unitAdStrategy.getAdOrdersEchelons().size() <= 0 || unitAdStrategy.getAdOrdersEchelons().isEmpty()) {
            handleAdLoadFail(new AdErrorCode(ErrorCode.NETWORK_INVALID_PARAMETER.code, ErrorCode.NETWORK_INVALID_PARAMETER.message), null, true);
            isLoading = false;
            return;
        }

        this.isSupportPreLoad = isSupportPreLoad;
        // 更新设置循环参数
        mIsCircular = mLoaderParameter.isCircular;

        // Must happen before any request, because createRequestParameter copies mSessionId from
        // mLoaderParameter.
        mLoaderParameter.mSessionId = strategy.getRequestId();

        mAdOrderEchelonList.clear();
        mAdOrderEchelonList.addAll(strategy.getAdOrdersEchelons());
        mLoopIndex = 0;
        isCancel = false;

        if (!mIsCircular) {
            handlerLoadAd(mLoopIndex);
        } else {
            // 轮询加载：从上次成功梯队的下一个开始
            isFistLoad = true;
            // Example with 3 echelons and a stored index of 1: the walk starts at 2, wraps to 0
            // and stops after 1, giving the order 2, 0, 1. A stored -1 gives mLoopIndex 0 and no
            // wrap, so it is a plain pass from 0.
            mRotationIndex = AdLoadStrategyManager.getLaodRotationIndex(mLoaderParameter.mAdPositionId);
            mLoopIndex = mRotationIndex;
            mLoopIndex += 1;
            if (mRotationIndex < 0) {
                isNextLoad = false;
                mRotationIndex = 0;
            } else {
                isNextLoad = true;
            }
            rotationLoadAd(mLoopIndex);

        }

    }


    private void rotationLoadAd(int index) {
        // When the stored index was the last echelon, the start lies past the end, so the wrap is
        // dropped and the walk runs from 0; each echelon is still tried once.
        if (index >= mAdOrderEchelonList.size()) {
            isNextLoad = false;
            mLoopIndex = 0;
            index = 0;
        }
        loadAdRandom(index);
    }


    /**
     * Trace for the 2, 0, 1 example: after 2 fails, mLoopIndex reaches size, so it wraps once
     * (isNextLoad and isFistLoad go false); after 0 fails, 1 is tried because it is not past
     * mRotationIndex; after 1 fails, 2 is past it and the failure is final.
     */
    private void checkRotatioLoopNext(AdErrorCode res, AdOrder adOrder) {
        if (isCancel) {
            Log.e(TAG, "checkRotatioLoopNext cancel ad request ");
            return;
        }
        mLoopIndex++;
        if (mAdOrderEchelonList.size() > mLoopIndex) {

            if (mLoopIndex > mRotationIndex && !isFistLoad) {
                isLoading = false;
                handleAdLoadFail(res, adOrder, true);
            } else {
                handleAdLoadFail(res, adOrder, false);
                rotationLoadAd(mLoopIndex);
            }
        } else {
            if (isNextLoad) {
                isNextLoad = false;
                mLoopIndex = 0;
                isFistLoad = false;
                handleAdLoadFail(res, adOrder, false);
                rotationLoadAd(mLoopIndex);
            } else {
                isLoading = false;
                handleAdLoadFail(res, adOrder, true);
            }

        }
    }


    /**
     * Straight walk: each failure is reported as non-final and the next echelon is tried; the last
     * echelon's failure is final and clears isLoading.
     */
    private void checkLoopNext(AdErrorCode res, AdOrder adOrder) {
        if (isCancel) {
            Log.e(TAG, "checkLoopNext cancel ad request ");
            return;
        }
        mLoopIndex++;
        if (mAdOrderEchelonList.size() > mLoopIndex) {
            handleAdLoadFail(res, adOrder, false);
            handlerLoadAd(mLoopIndex);
        } else {
            isLoading = false;
            handleAdLoadFail(res, adOrder, true);
        }
    }

    private void handlerLoadAd(int index) {
        loadAdRandom(index);
    }

    /**
     * Only the first group of an echelon is read. An echelon that is null or empty, or that throws
     * while being read, leaves the list empty and is skipped like a fully filtered one.
     */
    private void loadAdRandom(int index) {
        List<AdOrder> templateOrders = new ArrayList<>();
        try {
            if (mAdOrderEchelonList.get(index).get(0).getAdOrderList() != null && mAdOrderEchelonList.get(index).get(0).getAdOrderList().size() > 0) {
                templateOrders.addAll(mAdOrderEchelonList.get(index).get(0).getAdOrderList());
            }
        } catch (Exception e) {
        }
        // Filtering removes from this copy, so the strategy's own order lists stay intact.
        fiterPlacementId(templateOrders);
        if (templateOrders.size() <= 0) {
            // An echelon filtered down to empty advances with the step of the current mode.
            if (mIsCircular) {
                checkRotatioLoopNext(new AdErrorCode(ErrorCode.POOL_PLACEMENTID_NULL.code, ErrorCode.POOL_PLACEMENTID_NULL.message), null);
            } else {
                checkLoopNext(new AdErrorCode(ErrorCode.POOL_PLACEMENTID_NULL.code, ErrorCode.POOL_PLACEMENTID_NULL.message), null);
            }
        } else {
            loadAdByOrder(getRandomForAdOrders(templateOrders), index);
        }
    }

    private AdOrder getRandomForAdOrders(List<AdOrder> adOrderList) {
        int length = adOrderList.size();
        // The caller only passes non-empty lists, and a single order is returned without using
        // Random.
        if (length == 1) {
            return adOrderList.get(0);
        }

        // 等概率随机选择
        Random rand = new Random();
        // nextInt(length) returns 0 to length-1, for example 0, 1 or 2 for three orders.
        int randomNum = rand.nextInt(length);
        return adOrderList.get(randomNum);
    }


    private void loadAdByOrder(final AdOrder adOrder, final int index) {
        final String placementId = adOrder.getAdPlacementId();


        // A cached ad for this placement ends the pass without a network request. In preload mode
        // it is put back into the cache instead of being delivered.
        if (getAdsCacheMgr() != null) {
            // dequeueAd takes the ad out of the cache, which is why the preload branch enqueues it
            // again under its own unit and placement ids.
            BaseStaticaAdsWrapper cacheAd = getAdsCacheMgr().dequeueAd(adOrder.getAdPositionId(), placementId);

            if (cacheAd != null) {
                // 同步加载缓存
                if (mAdLoaderBaseListener != null && !isSupportPreLoad) {
                    mAdLoaderBaseListener.onAdLoaded(cacheAd, true);
                } else {
                    getAdsCacheMgr().enqueueAd(cacheAd.getUnitId(), cacheAd.getPlacementId(), cacheAd);
                }
                // A cache hit ends the pass silently: no failure or statistics are reported and
                // mLoopIndex does not advance.
                isLoading = false;

                return;
            }
        }

        AdOrderWrapper disPlayAdOrderWrapper;


        // 广告加载
        disPlayAdOrderWrapper = new AdOrderWrapper();
        disPlayAdOrderWrapper.adOrder = adOrder;
        disPlayAdOrderWrapper.placementId = placementId;
        // Subclasses build the request; when they leave the type null, the order's own type is
        // used.
        final BaseAdParameter baseAdParameter = createRequestParameter(mLoaderParameter, disPlayAdOrderWrapper.adOrder);
        if (baseAdParameter.mHulkAdType == null) {
            baseAdParameter.mHulkAdType = disPlayAdOrderWrapper.adOrder.getHulkAdType();
        }

        CustomEventBridge.loadAd(mContext, baseAdParameter, new CustomEventWrapperAdListener() {
            @Override
            public void onAdLoaded(final BaseStaticaAdsWrapper model, boolean isCacheAd) {
                // Cleared on the callback thread before posting, so isLoading already reads false
                // while delivery is still queued.
                isLoading = false;
                if (unitAdStrategy != null) {
                    MediationStatistics.logAdUnitRequestEvent(unitAdStrategy.getRequestId(), unitAdStrategy.getAdPositionId(), TimeUtil.getTakeTime(unitAdStrategy.getCreatedTimeInMS(), SystemClock.elapsedRealtime()), ErrorCode.RESULT_0K.code);
                }
                // The listener and isSupportPreLoad are read when the runnable runs, so a destroy
                // in between sends the ad to the cache instead; getAdsCacheMgr must then be
                // non-null.
                mUIhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mAdLoaderBaseListener != null && !isSupportPreLoad) {
                            // With image preload enabled, Glide fetches the main image into its
                            // disk cache before the ad is handed out, and preload() does not block
                            // delivery.
                            if (AppkeyCloud.getInstance(mContext).isImagePreloadEnable()) {
                                if (model.mStaticNativeAd != null && !TextUtils.isEmpty(model.mStaticNativeAd.getMainImageUrl())) {
                                    Glide.with(mContext).load(model.mStaticNativeAd.getMainImageUrl())
                                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                            .preload();
                                }
                            }
                            mAdLoaderBaseListener.onAdLoaded(model, isCacheAd);
                            // Only delivered ads record their echelon index, and the next circular
                            // load reads it as its starting point.
                            if (mIsCircular) {
                                // 记录本次成功的梯队下标
                                AdLoadStrategyManager.putLoadAdIndex(model.getUnitId(), index);
                            }
                        } else {
                            getAdsCacheMgr().enqueueAd(model.getUnitId(), model.getPlacementId(), model);
                        }
                    }
                });
            }

            @Override
            public void onAdFailed(final AdErrorCode res, final AdOrder order, boolean isFinish) {
                // Posting keeps every change to the stepping state on the main thread.
                mUIhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mIsCircular) {
                            checkRotatioLoopNext(res, adOrder);
                        } else {
                            checkLoopNext(res, adOrder);
                        }
                    }
                });
            }

            @Override
            public void onRealRequest(AdOrder order) {
                // Forwarded directly on the calling thread rather than posted, and with the order
                // this worker chose.
                if (mAdLoaderBaseListener != null) {
                    mAdLoaderBaseListener.onRealRequest(adOrder);
                }
            }
        });

    }

    /**
     * Failures reach the listener only when one is set, and without a listener nothing is logged
     * either. isFinish marks the end of the pass, and only then is the unit request event logged
     * with the time since the strategy was created.
     */
    private void handleAdLoadFail(AdErrorCode res, AdOrder adOrder, boolean isFinish) {
        if (mAdLoaderBaseListener != null) {
            // Show or interval limit errors also log a source limit event; adOrder is null when
            // the failure came from an echelon filtered to empty.
            if (res.code.equals(ErrorCode.LIMIT_PLACEMENTID_SHOW_OR_INTERVAL.code)) {
                if (unitAdStrategy != null) {
                    MediationStatistics.logAdSourceRequestLimitEvent(adOrder, unitAdStrategy.getRequestId(), 0L, res.code, res.code);
                }
            }
            mAdLoaderBaseListener.onAdFailed(res, adOrder, isFinish);
            if (isFinish && unitAdStrategy != null) {
                MediationStatistics.logAdUnitRequestEvent(unitAdStrategy.getRequestId(), unitAdStrategy.getAdPositionId(), TimeUtil.getTakeTime(unitAdStrategy.getCreatedTimeInMS(), SystemClock.elapsedRealtime()), res.code);
            }
        }
    }


    /**
     * Cache checked before each network attempt and filled in preload mode.
     */
    public abstract BaseAdCacheMgr<BaseStaticaAdsWrapper> getAdsCacheMgr();

    public abstract HulkAdType getHulkAdType();

    /**
     * Called once per network attempt, after load has set mSessionId.
     */
    public abstract BaseAdParameter createRequestParameter(LoaderParameter parameter, AdOrder adOrder);


    /**
     * Removes orders in place. With the device filter on, only placement ids matched by
     * FilterPlacementIdCloud stay; with the show limit on, ids matched by PlacementIdLimitHelper
     * are removed.
     */
    private void fiterPlacementId(List<AdOrder> orders) {
        if (orders != null && orders.size() > 0) {
            Iterator<AdOrder> iterator = orders.iterator();
            if (isDeviceLimitEanble || isShowLimitEanble) {
                while (iterator.hasNext()) {
                    AdOrder order = iterator.next();
                    String placementId = order.getAdPlacementId();
                    if (isDeviceLimitEanble) {
                        if (!FilterPlacementIdCloud.getInstance(mContext).matchPlacementId(placementId)) {
                            iterator.remove();
                            // Skipping the second check matters, because calling remove twice for
                            // one element throws IllegalStateException.
                            continue;
                        }
                    }
                    if (isShowLimitEanble) {
                        if (PlacementIdLimitHelper.isMatchFilter(mContext, placementId)) {
                            iterator.remove();
                        }
                    }
                }
            }

        }
    }

}
