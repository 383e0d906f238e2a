/*
 * Loads ads for one ad position. preLoad runs the gating checks, then picks a strategy: either
 * from the remote AM provider or by parsing the default strategy string. The chosen strategy is
 * posted to the main thread, where a serial load worker supplied by the subclass tries its ad
 * orders. Worker results come back through a listener installed on each load: loaded ads are
 * converted by the subclass's wrapperAd and forwarded, and failures go through onAdFail, which
 * adds a last-failure callback for four typed listener kinds. The LoaderParameter is built before
 * the worker because the worker receives it, and destroy clears the listener so later callbacks
 * are dropped.
 */
package org.lorvaria.mediation.loader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.lorvaria.mediation.am.AdStrategyEvent;
import org.lorvaria.mediation.am.AmLogRecord;
import org.lorvaria.mediation.am.AmStrategyProvider;
import org.lorvaria.mediation.am.callback.AdStrategyCallback;
import org.lorvaria.mediation.am.config.AmConfigCloud;
import org.lorvaria.mediation.bean.HulkAdType;
import org.lorvaria.mediation.config.FilterPlacementIdCloud;
import org.lorvaria.mediation.core.AdOptions;
import org.lorvaria.mediation.core.HulkClassNameManager;
import org.lorvaria.mediation.core.SingleTonHelper;
import org.lorvaria.mediation.core.base.AdBaseLoaderApi;
import org.lorvaria.mediation.core.base.AdLoaderWrapperListener;
import org.lorvaria.mediation.core.base.BaseWrapperAd;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.core.utils.ErrorCode;
import org.lorvaria.mediation.core.utils.TimeUtil;
import org.lorvaria.mediation.core.utils.limit.PlacementIdLimitHelper;
import org.lorvaria.mediation.core.wrapperads.BaseStaticaAdsWrapper;
import org.lorvaria.mediation.listener.InterstitialAdWapperListener;
import org.lorvaria.mediation.listener.NativeAdWapperListener;
import org.lorvaria.mediation.listener.RewardAdWapperListener;
import org.lorvaria.mediation.listener.SplashAdWapperListener;
import org.lorvaria.mediation.loader.model.AdOrder;
import org.lorvaria.mediation.loader.model.AdOrderEchelon;
import org.lorvaria.mediation.loader.model.UnitAdStrategy;
import org.lorvaria.mediation.openapi.HulkMediationSDK;
import org.lorvaria.mediation.statistics.MediationStatistics;
import org.obvabex.common.XalContext;

@SuppressLint("LongLogTag")
public abstract class AbstractAdLoaderMgr<AdOption extends AdOptions, WrapperAd extends BaseWrapperAd> implements AdBaseLoaderApi {
    private static final String TAG = "Hulk.AbstractAdLoaderMgr";
    private static final boolean DEBUG = false;
    private final String SPLIT_PLACEMENTID = ",";
    private final String SPLIT_SOURCETYPE = ":";
    /**
     * Escaped because String.split takes a regex, where a bare "||" would match the empty string
     * and split between every character.
     */
    private final String SPLIT_PLACEMENTID_POOL = "\\|\\|";
    /**
     * Bound to the main looper, so loadAd always starts the worker on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by preLoad before any check can return, and read by the posted load runnable when it
     * runs.
     */
    private boolean isSupportPreLoad = false;

    protected boolean isSupportDeepLink;

    protected Context mContext;
    protected AdOption mAdOption;
    protected AdLoaderWrapperListener mAdLoaderBaseListener;
    private AbstractSerialAdLoadWorker mAbstractSerialAdLoadWorker;

    protected String mAdPositionId;

    protected String adDefaultStrategy;

    protected ViewGroup mAdContainer;

    protected View mSkipView;

    /**
     * Built once in the constructor and shared with the worker; mStrategyId is overwritten each
     * time a strategy is chosen.
     */
    protected LoaderParameter mLoaderParameter;

    public AbstractAdLoaderMgr(Context context, String positionId, String defaultAdStrategy, ViewGroup adContainer, View skipView, AdOption adOption) {
        // Field assignment must come first because createLoaderParameter reads the option,
        // position, default strategy, container and skip view; the worker is created last because
        // it receives the finished parameter.
        mContext = context.getApplicationContext();
        mAdPositionId = positionId;
        adDefaultStrategy = defaultAdStrategy;
        mAdOption = adOption;
        mAdContainer = adContainer;
        mSkipView = skipView;
        createLoaderParameter();
        mAbstractSerialAdLoadWorker = createSerialAdLoadWorker(context, mAdOption, mLoaderParameter);
    }

    public AbstractAdLoaderMgr(Context context, String positionId, String defaultAdStrategy, ViewGroup adContainer, AdOption adOption) {
        mContext = context.getApplicationContext();
        mAdPositionId = positionId;
        adDefaultStrategy = defaultAdStrategy;
        mAdOption = adOption;
        mAdContainer = adContainer;
        createLoaderParameter();
        mAbstractSerialAdLoadWorker = createSerialAdLoadWorker(context, mAdOption, mLoaderParameter);
    }

    /**
     * This form leaves container and skip view unset, so the parameter carries null for both.
     */
    public AbstractAdLoaderMgr(Context context, String positionId, String defaultAdStrategy, AdOption adOption) {
        mContext = context.getApplicationContext();
        mAdPositionId = positionId;
        adDefaultStrategy = defaultAdStrategy;
        mAdOption = adOption;
        createLoaderParameter();
        mAbstractSerialAdLoadWorker = createSerialAdLoadWorker(context, mAdOption, mLoaderParameter);
    }

    /**
     * Copies values from the option once, then lets the subclass adjust the result through
     * updateRequestParameter.
     */
    private void createLoaderParameter() {
        mLoaderParameter = new LoaderParameter();
        mLoaderParameter.mAdPositionId = mAdPositionId;
        mLoaderParameter.mAdStrategy = adDefaultStrategy;
        mLoaderParameter.isSupportDeepLink = mAdOption.isSupportDeepLink();
        mLoaderParameter.isMuted = mAdOption.isMuted();
        mLoaderParameter.mTimeOut = mAdOption.getSourceTimeout();
        mLoaderParameter.mAdSize = mAdOption.getAdSize();
        mLoaderParameter.mAdContainer = mAdContainer;
        mLoaderParameter.mSkipView = mSkipView;
        mLoaderParameter.mAdCount = mAdOption.getAdCount();
        updateRequestParameter(mLoaderParameter);
    }

    /**
     * Called from inside the base constructor, after the parameter is filled and before the worker
     * exists.
     */
    public abstract void updateRequestParameter(LoaderParameter loaderParameter);

    public abstract AbstractSerialAdLoadWorker createSerialAdLoadWorker(Context context, AdOption adOption, LoaderParameter loaderParameter);

    @Override
    public void setAdListener(AdLoaderWrapperListener listener) {
        mAdLoaderBaseListener = listener;
    }

    @Override
    public void load() {
        // A normal load is a preload call with the flag false.
        preLoad(false);
    }

    /**
     * Each call sets the flag anew, so a plain load() after a preload reaches its listener again.
     */
    public void preLoad(boolean preLoad) {
        isSupportPreLoad = preLoad;
        // Every rejection in this method reports through onAdFail with isLast true and no order,
        // so typed listeners also receive their last-failure callback.
        if (!HulkMediationSDK.isIsInitialized()) {
            onAdFail(new AdErrorCode(ErrorCode.HULK_SDK_NOT_INIT.code, ErrorCode.HULK_SDK_NOT_INIT.message), true, null);
            return;
        }
        // check ad unit id
        if (TextUtils.isEmpty(mAdPositionId)) {
            onAdFail(new AdErrorCode(ErrorCode.AD_UNITID_EMPTY.code, ErrorCode.AD_UNITID_EMPTY.message), true, null);
            return;
        }
        //check global ad enable
        if (HulkMediationSDK.getHulkConfiguration() != null) {
            if (!HulkMediationSDK.getHulkConfiguration().getAdEnable()) {
                onAdFail(new AdErrorCode(ErrorCode.AD_ENABLE_CLOSED_ERROR.code, ErrorCode.AD_ENABLE_CLOSED_ERROR.message), true, null);
                return;
            }
        }
        //check is loading
        if (isLoading()) {
            onAdFail(new AdErrorCode(ErrorCode.AD_POSITION_ID_ISLOADING.code, ErrorCode.AD_POSITION_ID_ISLOADING.message), true, null);
            return;
        }

        updateAdStrategy();
    }

    private void updateAdStrategy() {
        // A filtered position fails before any session id is generated or strategy requested.
        if (PlacementIdLimitHelper.isMatchFilterWithPos(XalContext.getContext(), mAdPositionId)) {
            AdErrorCode errorCode = new AdErrorCode(ErrorCode.SKIP_POSITIONID.code, ErrorCode.SKIP_POSITIONID.message);
            onAdFail(errorCode, true, null);
            return;
        }
        AdStrategyEvent adStrategyEvent = new AdStrategyEvent(mAdPositionId);
        // A fresh random id for each attempt; the default strategy path reuses it as the
        // strategy's request id.
        adStrategyEvent.setSessionId(genSessionId());
        boolean isAmEnable = AmConfigCloud.getInstance(mContext).isEnable();
        if (isAmEnable) {
            loadAMStrategy(adStrategyEvent, isAmEnable);
        } else {
            loadDefaultStrategy(adStrategyEvent, isAmEnable);
        }
    }

    private void loadAMStrategy(final AdStrategyEvent adStrategyEvent, final boolean am_enable) {
        AmStrategyProvider.loadAdStrategy(adStrategyEvent, new AdStrategyCallback() {
            @Override
            public void onSuccess(Map<String, UnitAdStrategy> adStrategyMap) {
                // Only the entry for this position is used; other positions in the map are
                // ignored.
                UnitAdStrategy unitAdStrategy = adStrategyMap.get(mAdPositionId);
                if (unitAdStrategy != null) {
                    // An error object whose code is "1" does not stop the load; any other code
                    // goes to onFail, which may still fall back to the default strategy.
                    if (unitAdStrategy.adStrategyRequestError != null && !unitAdStrategy.adStrategyRequestError.code.equals("1")) {
                        onFail(unitAdStrategy.adStrategyRequestError.transToStrategyAdError());
                    } else {
                        mLoaderParameter.mStrategyId = unitAdStrategy.getFromType();
                        loadAd(unitAdStrategy);
                    }
                } else {
                    onFail(ErrorCode.UPDATE_STRATEGY_FAIL);
                }

            }

            @Override
            public void onFail(ErrorCode errorCode) {
                // Falls back to the default strategy for any failure except a closed position, and
                // only when a default strategy string exists. Otherwise the failure is final and
                // is logged with an empty request id and a response time of -1.
                if (errorCode != ErrorCode.ERROR_AM_POSITION_IS_CLOSE &&
                        !TextUtils.isEmpty(adDefaultStrategy)) {
                    loadDefaultStrategy(adStrategyEvent, am_enable);
                } else {
                    AdErrorCode adErrorCode = new AdErrorCode(errorCode.code, errorCode.message);
                    onAdFail(adErrorCode, true, null);
                    adUnitFailEvents(null, adErrorCode);
                }
            }
        });
    }

    private void loadDefaultStrategy(AdStrategyEvent adStrategyEvent, boolean am_enable) {
        long nowInMS = SystemClock.elapsedRealtime();
        // Returns null only when the context is null or the session id is empty. An empty default
        // string still yields a strategy with no echelons, and that strategy goes on to loadAd.
        UnitAdStrategy unitAdStrategy = genAdStrategyPool(mContext, adStrategyEvent.getSessionId(), adDefaultStrategy, nowInMS, mAdPositionId);
        // Logs the default request, passing "1" or "0" for whether AM was enabled.
        new AmLogRecord(adStrategyEvent).requestDeaultStrategy(adStrategyEvent, am_enable ? "1" : "0");
        if (unitAdStrategy != null) {
            mLoaderParameter.mStrategyId = unitAdStrategy.getFromType();
            loadAd(unitAdStrategy);
        } else {
            AdErrorCode adErrorCode = new AdErrorCode(ErrorCode.ERROR_DEFAULT_STRATEGY_FAIL.code, ErrorCode.ERROR_DEFAULT_STRATEGY_FAIL.message);
            onAdFail(adErrorCode, true, null);
            // The strategy is null in this branch, so the event always carries an empty request id
            // and -1.
            adUnitFailEvents(unitAdStrategy, adErrorCode);
        }
    }

    private void adUnitFailEvents(UnitAdStrategy unitAdStrategy, AdErrorCode adErrorCode) {
        String requestId = "";
        long responseTime = -1;
        if (unitAdStrategy != null) {
            requestId = unitAdStrategy.getRequestId();
            // Both times come from elapsedRealtime, the same clock loadDefaultStrategy uses to
            // stamp the strategy.
            responseTime = TimeUtil.getTakeTime(unitAdStrategy.getCreatedTimeInMS(), SystemClock.elapsedRealtime());
        }
        MediationStatistics.logAdUnitRequestEvent(requestId, mAdPositionId, responseTime, adErrorCode.code);
    }

    private void loadAd(UnitAdStrategy unitAdStrategy) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is replaced on every load, so only callbacks for the latest load
                // reach this manager.
                mAbstractSerialAdLoadWorker.setAdLoadWorkerListener(new AdLoadWorkerListener() {
                    @Override
                    public void onAdLoaded(BaseStaticaAdsWrapper wrapper, boolean isCache) {
                        BaseWrapperAd baseWrapperAd = wrapperAd(wrapper);
                        if (baseWrapperAd != null) {
                            handleAdLoaded((WrapperAd) baseWrapperAd, isCache);
                        } else {
                            // A wrapper the subclass cannot convert is reported as a final no-fill
                            // failure with no order.
                            onAdFailed(new AdErrorCode(ErrorCode.NETWORK_NO_FILL.code, ErrorCode.NETWORK_NO_FILL.message), null, true);
                        }
                    }

                    @Override
                    public void onAdFailed(AdErrorCode adErrorCode, AdOrder adOrder, boolean isLast) {
                        onAdFail(adErrorCode, isLast, adOrder);
                    }

                    @Override
                    public void onRealRequest(AdOrder adOrder) {
                        if (mAdLoaderBaseListener != null) {
                            mAdLoaderBaseListener.onRealRequest(adOrder);
                        }
                    }
                });
                // isSupportPreLoad is read when the runnable runs, not when it was posted.
                mAbstractSerialAdLoadWorker.load(unitAdStrategy, isSupportPreLoad);
            }
        });

    }

    public abstract WrapperAd wrapperAd(BaseStaticaAdsWrapper adsWrapper);

    /**
     * For a final failure the listener gets onAdFail and then onAdFailLast if it is a native,
     * splash, interstitial or reward listener. These are checked in that order, so a listener of
     * several kinds gets only the first matching cast. Non-final failures and other listener types
     * get only onAdFail, and nothing is called once destroy has cleared the listener.
     */
    private void onAdFail(AdErrorCode adErrorCode, boolean isLast, AdOrder adOrder) {
        if (mAdLoaderBaseListener != null) {
            if (isLast &&
                    mAdLoaderBaseListener instanceof NativeAdWapperListener) {
                mAdLoaderBaseListener.onAdFail(adErrorCode, adOrder);
                ((NativeAdWapperListener) mAdLoaderBaseListener).onAdFailLast(adErrorCode);
            } else if (isLast &&
                    mAdLoaderBaseListener instanceof SplashAdWapperListener) {

                mAdLoaderBaseListener.onAdFail(adErrorCode, adOrder);
                ((SplashAdWapperListener) mAdLoaderBaseListener).onAdFailLast(adErrorCode);
            } else if (isLast &&
                    mAdLoaderBaseListener instanceof InterstitialAdWapperListener) {

                mAdLoaderBaseListener.onAdFail(adErrorCode, adOrder);
                ((InterstitialAdWapperListener) mAdLoaderBaseListener).onAdFailLast(adErrorCode);
            } else if (isLast &&
                    mAdLoaderBaseListener instanceof RewardAdWapperListener) {
                mAdLoaderBaseListener.onAdFail(adErrorCode, adOrder);
                ((RewardAdWapperListener) mAdLoaderBaseListener).onAdFailLast(adErrorCode);
            } else {
                mAdLoaderBaseListener.onAdFail(adErrorCode, adOrder);
            }
        }
    }

    protected void handleAdLoaded(WrapperAd wrapperAd, boolean isCache) {
        // Subclasses may override this method; this version forwards to the listener only when one
        // is set.
        if (mAdLoaderBaseListener != null) {
            mAdLoaderBaseListener.onAdLoaded(wrapperAd, isCache);
        }
    }

    @Override
    public boolean isLoading() {
        // Reflects the worker's state, which is what preLoad uses to reject overlapping loads.
        return mAbstractSerialAdLoadWorker.isLoading();
    }

    @Override
    public void destroy() {
        // The listener is cleared before the worker shuts down, so any callback raised during
        // shutdown is dropped.
        mAdLoaderBaseListener = null;
        mAbstractSerialAdLoadWorker.destroy();
    }

    public abstract HulkAdType getLoaderAdType();

    // Default strategy format: echelons split by ",", pooled entries by "||", each entry "sourceType:placementId"
    private UnitAdStrategy genAdStrategyPool(Context context, String requestId, String adDefaultStrategy, long createdTimeInMS, String posId) {
        // These checks return null; an empty strategy string instead returns an empty strategy
        // marked as default.
        if (context == null || TextUtils.isEmpty(requestId)) {
            return null;
        }
        UnitAdStrategy adStrategy = new UnitAdStrategy(posId);
        adStrategy.setRequestId(requestId);
        adStrategy.setCreatedTimeInMS(createdTimeInMS);
        adStrategy.setFrom(UnitAdStrategy.FROM_DEF);
        if (TextUtils.isEmpty(adDefaultStrategy)) {
            return adStrategy;
        }
        final boolean isFilterEnable = FilterPlacementIdCloud.getInstance(context).isEnable();
        final boolean isLimitEnable = PlacementIdLimitHelper.isLimitEnable();
        // For example, "a:1||b:2,c:3" gives echelon 1 with orders for a:1 and b:2, both weight
        // 100, and echelon 2 with c:3 at weight 99. This holds as long as each source tag maps to
        // a class name and no filter drops the entry.
        String[] echelonsArray = adDefaultStrategy.split(SPLIT_PLACEMENTID);
        // split drops trailing empty strings, so a string of only commas such as ",," gives an
        // empty array.
        if (echelonsArray.length == 0) {
            return adStrategy;
        }
        int echelon = 0;
        int placementWeight = 0;
        for (String echelons : echelonsArray) {
            // Empty pieces, such as the one before a leading comma, are skipped without advancing
            // the echelon number or the weight.
            if (TextUtils.isEmpty(echelons)) {
                continue;
            }
            // The echelon number advances for every non-empty piece even if all its entries are
            // later dropped, so echelon numbers in the strategy can have gaps.
            echelon++;
            AdOrderEchelon adOrderEchelon = null;
            List<AdOrderEchelon> adOrderEchelons = new ArrayList<>();
            String[] placementIdsArray = echelons.split(SPLIT_PLACEMENTID_POOL);
            List<AdOrder> adOrders = new ArrayList<>();
            for (String placementIds : placementIdsArray) {
                String[] sourceTypeSet = placementIds.split(SPLIT_SOURCETYPE);
                // An entry must split into exactly two non-empty parts, so a placement id that
                // itself contains ":" is skipped.
                if (sourceTypeSet.length != 2 || TextUtils.isEmpty(sourceTypeSet[0]) || TextUtils.isEmpty(sourceTypeSet[1])) {
                    continue;
                }
                if (isFilterEnable) {
                    String pid = sourceTypeSet[1];
                    // With filtering enabled, only placement ids that the cloud filter matches are
                    // kept.
                    if (!FilterPlacementIdCloud.getInstance(context).matchPlacementId(pid)) {
                        continue;
                    }
                }
                if (isLimitEnable &&
                        PlacementIdLimitHelper.isMatchFilter(context, sourceTypeSet[1])) {
                    continue;
                }
                String sourceType = sourceTypeSet[0];
                String className = HulkClassNameManager.getClassNameBySourceTag(sourceType);
                // Source tags with no registered class name are dropped.
                if (TextUtils.isEmpty(className)) {
                    continue;
                }
                AdOrder adOrder = new AdOrder();
                // The ad type is left unset when the subclass returns null.
                if (getLoaderAdType() != null) {
                    adOrder.setAdType(getLoaderAdType().toString());
                }
                adOrder.setCreatedTimeInMS(createdTimeInMS);
                adOrder.setClassName(className);
                adOrder.setAdPositionId(posId);
                // Weight depends only on the echelon's position among non-empty pieces, so every
                // entry in one echelon shares the same weight.
                adOrder.setWeight(100 - placementWeight);
                adOrder.setSourceType(sourceType);
                adOrder.setSource(HulkClassNameManager.getSourceTag(sourceType));
                // The placement id is wrapped as a one-field JSON object, which parseClassNameData
                // then reads.
                String classData = "{\"ad_pid\": " + "\"" + sourceTypeSet[1] + "\"" + "}";
                adOrder.setClassData(classData);
                adOrder.parseClassNameData(className, classData);
                // Orders that the outer single cache already holds are left out.
                if (!SingleTonHelper.getInstance().isOuterSingleCached(adOrder)) {
                    adOrders.add(adOrder);
                }
            }
            // An echelon with no surviving orders is not added to the strategy.
            if (!adOrders.isEmpty()) {
                adOrderEchelon = new AdOrderEchelon(echelon, 1);
                adOrderEchelon.setAdOrderList(adOrders);
            }
            if (adOrderEchelon != null) {
                adOrderEchelons.add(adOrderEchelon);
            }
            if (!adOrderEchelons.isEmpty()) {
                adStrategy.addAdOrdersEchelonList(adOrderEchelons, echelon);
            }
            // Advances even for an echelon that produced no orders, so weights keep falling by one
            // per non-empty piece.
            placementWeight++;
        }
        return adStrategy;
    }

    private static String genSessionId() {
        // A random UUID string is never empty, so it passes the request id check in
        // genAdStrategyPool.
        return UUID.randomUUID().toString();
    }
}
