/*
 * Runs one load of a rewarded ad from a mediation source and tracks what happens to it. load()
 * reads the placement ID from the request's class JSON, arms a main-thread timeout and hands off
 * to the subclass's onHulkAdLoad, which answers through succeed or fail; both cancel the timeout.
 * The first result goes to the load listener, which is then dropped, while a fill after the
 * timeout or with no listener is queued in the reward cache. The record hooks stamp timings on the
 * shared request parameter, log statistics events and update show limits.
 */
package org.lorvaria.mediation.core.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import org.lorvaria.mediation.bean.AdSize;
import org.lorvaria.mediation.bean.HulkAdType;
import org.lorvaria.mediation.cache.RewardAdsCacheMgr;
import org.lorvaria.mediation.core.base.CommonRequestParameter;
import org.lorvaria.mediation.core.natives.IAdDataListener;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.core.utils.AdSourceTagConstant;
import org.lorvaria.mediation.core.utils.ErrorCode;
import org.lorvaria.mediation.core.utils.limit.LimitSharePrefUtils;
import org.lorvaria.mediation.core.wrapperads.BaseStaticaAdsWrapper;
import org.lorvaria.mediation.statistics.MediationStatistics;
import org.json.JSONObject;

public abstract class BaseStaticRewardAd<T> extends BaseRewardAd implements IAdDataListener {

    private static final String TAG = "";
    private static final boolean DEBUG = false;
    /**
     * Hides the inherited mEventListener, so code in this class reaches this load listener while
     * notifyRewarded in BaseRewardAd still uses the inherited reward listener.
     */
    public CustomEventRewardListener mEventListener;
    public Context mContext;
    /**
     * Bound to the main looper and used only for the load timeout; every internal step clears all
     * of its callbacks, not just the timeout runnable.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    public boolean isSupportDeepLink;
    public String mPlacementId;
    /**
     * Set only by onTimeout and never cleared; it sends a later fill to the cache, flags that fill
     * as from cache, rewrites later failure codes to NETWORK_TIMEOUT and holds off destroy until
     * the ad is displayed.
     */
    private boolean isTimeout;
    private boolean isDestroyed;

    public AdSize mAdSize;

    public BaseStaticRewardAd(Context context, CommonRequestParameter baseAdParameter, CustomEventRewardListener eventListener) {
        mContext = context;
        mBaseAdParameter = baseAdParameter;
        mEventListener = eventListener;
        // getExpiredTime is overridable and called here in the constructor, so an override runs
        // before the subclass's own field initializers; a positive result replaces the request's
        // expiry time, and this class returns 0.
        if (getExpiredTime() > 0) {
            mExpireTime = getExpiredTime();
        } else {
            mExpireTime = mBaseAdParameter.mEexpireTime;
        }
        mTimestamp = baseAdParameter.mTimestamp;
        sampleClassName = baseAdParameter.sampleClassName;
        sourceTag = baseAdParameter.sourceTag;
        sourceTypeTag = baseAdParameter.sourceParseTag;
        SessionId = baseAdParameter.mSessionId;
        isSupportDeepLink = baseAdParameter.isSupportDeepLink;
        mAdSize = baseAdParameter.mAdSize;
    }

    public abstract void setContentAd(T t);

    @Override
    public boolean isDestroyed() {
        return isDestroyed;
    }

    @Override
    public boolean isValidAd() {
        return isAdLoaded() && !isDestroyed && !isExpired();
    }

    private void loadAdStart() {
        mPlacementId = onParseJsonParameter(mBaseAdParameter.mClassData);

        // An empty placement ID fails at once without arming the timeout or calling onHulkAdLoad,
        // and the error code doubles as the log message.
        if (TextUtils.isEmpty(mPlacementId)) {
            AdErrorCode adErrorCode = new AdErrorCode(ErrorCode.PLACEMENTID_EMPTY.code, ErrorCode.PLACEMENTID_EMPTY.message);
            fail(adErrorCode, adErrorCode.code);
        } else {
            onHulkAdReady();
            // The timeout is armed before onHulkAdLoad so that a subclass reporting succeed or
            // fail synchronously still cancels it; in the other order the timer would be posted
            // after the result and outlive it.
            startWaitingTimeout();
            internalLoadStart();
            onHulkAdLoad();
        }
    }

    public String getPlacementId() {
        return mPlacementId;
    }


    private void loadAdFail(AdErrorCode adErrorCode) {
        internalLoadFail(adErrorCode);
        // A true result from onHulkAdError means the subclass took over the error and the listener
        // is kept; otherwise the listener is told once and cleared, so no later success or failure
        // reaches it.
        if (!onHulkAdError(adErrorCode)) {
            if (mEventListener != null) {
                mEventListener.onAdFailed(adErrorCode, null);
                mEventListener = null;
            }
        }
    }

    private void loadAdSucceed(T t) {
        // The fill time restamps both the parameter and this ad, so expiry counts from when the ad
        // arrived, not from the request.
        mBaseAdParameter.mTimestamp = System.currentTimeMillis();
        mTimestamp = mBaseAdParameter.mTimestamp;

        internalLoadSucceed();
        // The subclass returns the instance to hand out, and that instance is what gets delivered
        // or cached.
        BaseStaticRewardAd<T> baseStaticRewardAd = onHulkAdSucceed(t);

        logSourceSucceedEvent(new AdErrorCode(ErrorCode.RESULT_0K.code, ErrorCode.RESULT_0K.message));

        LimitSharePrefUtils.setAdFillIntervalTime(getPlacementId());

        // Ads arriving after the timeout (or with no listener left) go to the cache
        if (isTimeout || mEventListener == null) {
            addRewardCache(baseStaticRewardAd);
        } else {
            if (mEventListener != null) {
                mEventListener.onAdLoaded(baseStaticRewardAd, false);
                mEventListener = null;
            }
        }
    }

    private void addRewardCache(BaseStaticRewardAd<T> baseStaticRewardAd) {

        BaseStaticaAdsWrapper baseStaticaAdsWrapper = new BaseStaticaAdsWrapper();
        baseStaticaAdsWrapper.setStaticRewardAd(baseStaticRewardAd);
        RewardAdsCacheMgr.getInstance().enqueueAd(baseStaticRewardAd.getUnitId(),
                mPlacementId, baseStaticaAdsWrapper);
    }


    private void loadAdDestroy() {
        internalDestroy();
        onHulkAdDestroy();
    }


    public void onHulkAdReady() {
    }

    public abstract void onHulkAdLoad();

    public abstract HulkAdType onHulkAdStyle();

    public void load() {
        loadAdStart();
    }

    public void succeed(T t) {
        loadAdSucceed(t);
    }


    public abstract BaseStaticRewardAd<T> onHulkAdSucceed(T object);

    public void fail(AdErrorCode e, String message) {
        loadAdFail(e);
        logSourceFailEvent(e, message);
    }

    public abstract boolean onHulkAdError(AdErrorCode errorCode);


    @Override
    public void destroy() {
        // After a timeout, destroy does nothing until the ad has been displayed, so a late fill
        // now held by the cache is not torn down by the caller that stopped waiting for it.
        if (isTimeout && !isDisplayed()) {
            return;
        }
        isDestroyed = true;
        loadAdDestroy();
    }


    private void internalLoadStart() {
        logSourceRequestEvent();
    }

    private void internalLoadSucceed() {
        mMainHandler.removeCallbacksAndMessages(null);
    }

    private void internalLoadFail(AdErrorCode e) {
        mMainHandler.removeCallbacksAndMessages(null);
    }

    private void internalDestroy() {
        mMainHandler.removeCallbacksAndMessages(null);
    }

    public abstract void onHulkAdDestroy();

    /**
     * Calls loadAdFail rather than fail, so the timeout itself logs no source fail event; only a
     * later fail from the subclass is logged, with its code rewritten to NETWORK_TIMEOUT.
     */
    private void onTimeout() {
        isTimeout = true;
        loadAdFail(new AdErrorCode(ErrorCode.NETWORK_TIMEOUT.code,
                ErrorCode.NETWORK_TIMEOUT.message));
    }

    private void startWaitingTimeout() {
        long timeout = mBaseAdParameter.mTimeout;
        mMainHandler.removeCallbacksAndMessages(null);
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onTimeout();
            }
        }, timeout);
    }


    private void logSourceRequestEvent() {
        mBaseAdParameter.mRequestAdTime = SystemClock.elapsedRealtime();

    }

    private void logSourceSucceedEvent(AdErrorCode e) {
        mBaseAdParameter.mAdFilledTime = SystemClock.elapsedRealtime();
        if (isTimeout) {
            // loadAdSucceed sends a fill that came after the timeout to the cache, so that fill is
            // flagged as from cache before the load is logged.
            mBaseAdParameter.isFromCache = true;
        }
        trackingLoad(e, isTimeout, ErrorCode.RESULT_0K.code);
    }

    private void logSourceFailEvent(AdErrorCode e, String message) {
        mBaseAdParameter.mAdFilledTime = SystemClock.elapsedRealtime();

        if (isTimeout) {
            e = new AdErrorCode(ErrorCode.NETWORK_TIMEOUT.code, ErrorCode.NETWORK_TIMEOUT.message);
        }
        trackingLoad(e, isTimeout, message);
    }


    @Override
    public String onParseJsonParameter(String classData) {
        return getPlacementId(classData);
    }


    /**
     * Null or malformed JSON is swallowed and yields an empty string, and optString also gives an
     * empty string when "ad_pid" is missing; {"ad_pid":"p1"} gives "p1". Either empty result makes
     * loadAdStart fail with PLACEMENTID_EMPTY.
     */
    private String getPlacementId(String jsonStr) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);
        } catch (Exception e) {
        }
        if (null == jsonObject) {
            return "";
        }
        return jsonObject.optString("ad_pid");
    }


    @Override
    public boolean isExpired() {
        long currentTime = System.currentTimeMillis();
        // With mTimestamp 1,000,000 and mExpireTime 3,600,000, the ad is valid from 1,000,000
        // through 4,600,000 and expired at 4,600,001 or at any time before 1,000,000.
        return currentTime < this.mTimestamp
                || currentTime - this.mTimestamp > mExpireTime;
    }

    public String getUnitId() {
        if (mBaseAdParameter != null) {
            return mBaseAdParameter.mUnitId;
        }
        return "";
    }

    public String getOfferClass() {
        if (mBaseAdParameter != null) {
            return mBaseAdParameter.mClassName;
        }
        return "";
    }

    @Override
    public void recordImp() {
        trackingImpression();
        // "txr" sources count the show on exposure instead
        boolean isAutoRecord = !(mBaseAdParameter != null && TextUtils.equals(mBaseAdParameter.sourceParseTag,
                AdSourceTagConstant.TX_REWARD_SOURCE_TAG));
        if (isAutoRecord) {
            LimitSharePrefUtils.setAdShowCountAndTime(getPlacementId());
            LimitSharePrefUtils.setAdShowCountAndTimeWithPos(getUnitId());
        }
    }

    @Override
    public void recordClick() {
        trackingClick();
    }

    @Override
    public void recordExposure() {
        trackingExposure();
        // Unlike recordImp, exposure updates the placement and unit show counts for every source.
        LimitSharePrefUtils.setAdShowCountAndTime(getPlacementId());
        LimitSharePrefUtils.setAdShowCountAndTimeWithPos(getUnitId());
    }

    @Override
    public void recordDismiss() {
        trackingDismiss();
    }

    @Override
    public void recordReward() {
        trackingReward();
    }

    /**
     * Each tracking method first stamps its elapsedRealtime field on the shared parameter, then
     * logs the matching take time from that parameter with a fixed event ID.
     */
    private void trackingImpression() {
        this.mBaseAdParameter.mAdImpressionTime = SystemClock.elapsedRealtime();
        MediationStatistics.logAdSourceStatusEvent(84029557,
                mBaseAdParameter, mBaseAdParameter.getAdImpressionTakeTime());
    }

    private void trackingClick() {
        this.mBaseAdParameter.mAdClickedTime = SystemClock.elapsedRealtime();
        MediationStatistics.logAdSourceStatusEvent(84029813,
                mBaseAdParameter, mBaseAdParameter.getAdClickedTakeTime());
    }

    private void trackingDismiss() {
        this.mBaseAdParameter.mAdCloseTime = SystemClock.elapsedRealtime();
        MediationStatistics.logAdSourceStatusEvent(84020853,
                mBaseAdParameter, mBaseAdParameter.getAdCloseTakeTime());
    }

    private void trackingReward() {
        this.mBaseAdParameter.mAdRewardTime = SystemClock.elapsedRealtime();
        MediationStatistics.logAdSourceStatusEvent(84021109,
                mBaseAdParameter, mBaseAdParameter.getAdRewardTakeTime());
    }

    private void trackingExposure() {
        this.mBaseAdParameter.mAdExposure = SystemClock.elapsedRealtime();
        MediationStatistics.logAdSourceStatusEvent(84018805,
                mBaseAdParameter, mBaseAdParameter.getAdExposureTakeTime());
    }

    private void trackingLoad(AdErrorCode e, boolean isTimeout, String message) {
        MediationStatistics.logAdSourceRequestEvent(mBaseAdParameter,
                mBaseAdParameter.getAdFillTakeTime(), e.code, isTimeout, message);
    }


    @Override
    public long getExpiredTime() {
        // Returning 0 leaves the request parameter's expiry time in force, and a subclass returns
        // a positive value to override it.
        return 0;
    }
}
