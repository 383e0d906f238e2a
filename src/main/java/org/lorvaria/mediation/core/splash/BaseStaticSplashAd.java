/*
 * Runs one splash ad load for a single ad source and records its statistics. load() reads the
 * placement id from the source's JSON and arms a timeout on the main thread. It then lets the
 * subclass start its request through onHulkAdLoad, and the subclass reports back through succeed()
 * or fail(). Once the listener has been notified it is cleared. A later success, such as one that
 * arrives after the timeout, goes to the splash cache instead, and only for the pl and ssp source
 * tags. Impression, click, dismiss and exposure hooks stamp times into the shared request
 * parameter and log events.
 */
package org.lorvaria.mediation.core.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import org.lorvaria.mediation.bean.AdSize;
import org.lorvaria.mediation.bean.HulkAdType;
import org.lorvaria.mediation.cache.SplashAdsCacheMgr;
import org.lorvaria.mediation.core.natives.IAdDataListener;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.core.utils.AdSourceTagConstant;
import org.lorvaria.mediation.core.utils.ErrorCode;
import org.lorvaria.mediation.core.utils.limit.LimitSharePrefUtils;
import org.lorvaria.mediation.core.wrapperads.BaseStaticaAdsWrapper;
import org.lorvaria.mediation.listener.SplashEventListener;
import org.lorvaria.mediation.statistics.MediationStatistics;
import org.json.JSONObject;

public abstract class BaseStaticSplashAd<T>
        extends BaseSplashAd<SplashEventListener, SplashRequestParameter>
        implements
        IAdDataListener {
    private static final boolean DEBUG = false;
    private static final String TAG = "";
    public boolean isSupportDeepLink;

    private boolean isDestroyed;
    public String mPlacementId;
    public ViewGroup mAdContainer;
    public AdSize mAdSize;
    public View mSkipView;

    public Context mContext;
    /**
     * Handler on the main looper that only ever holds the pending timeout runnable, so clearing
     * all of its callbacks cancels the timeout.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Cleared after its first onAdLoaded call or default onAdFailed call. A null value sends a
     * later success down the cache path in loadAdSucceed.
     */
    public CustomEventSplashAdListener mCustomEventSplashAdListener;
    /**
     * Set when the timeout runnable fires and never reset in this class. It changes how a late
     * success is delivered and logged, and it makes destroy() skip undisplayed ads.
     */
    private boolean isTimeout;
    public int mTimeout;
    public boolean isInterWrapper;

    public BaseStaticSplashAd(Context context, SplashRequestParameter requestParameter,
            CustomEventSplashAdListener customEventSplashAdListener) {
        mContext = context;
        mBaseAdParameter = requestParameter;
        mCustomEventSplashAdListener = customEventSplashAdListener;
        //子类可通过getExpiredTime覆盖过期时间
        if (getExpiredTime() > 0) {
            mExpireTime = getExpiredTime();
        } else {
            mExpireTime = requestParameter.mEexpireTime;
        }

        mTimestamp = requestParameter.mTimestamp;
        sampleClassName = requestParameter.sampleClassName;
        sourceTag = requestParameter.sourceTag;
        sourceTypeTag = requestParameter.sourceParseTag;
        SessionId = requestParameter.mSessionId;
        isSupportDeepLink = requestParameter.isSupportDeepLink;
        mAdSize = requestParameter.mAdSize;
        mAdContainer = requestParameter.mAdContainer;
        mSkipView = requestParameter.mSkipView;
        isInterWrapper = requestParameter.isInterWrapper;
        mTimeout = (int) requestParameter.mTimeout;
    }

    @Override
    public boolean isDestroyed() {
        return isDestroyed;
    }

    @Override
    public boolean isValidAd() {
        // An ad counts as valid only while it is loaded, not destroyed and not expired.
        return isAdLoaded() && !isDestroyed && !isExpired();
    }

    private void loadAdStart() {
        mPlacementId =
                onParseJsonParameter(mBaseAdParameter.mClassData);
        // A missing ad_pid key or unparsable JSON gives an empty id. The load then fails at once,
        // without arming the timeout or calling onHulkAdLoad.
        if (TextUtils.isEmpty(mPlacementId)) {
            AdErrorCode adErrorCode = new AdErrorCode(ErrorCode.PLACEMENTID_EMPTY.code,
                    ErrorCode.PLACEMENTID_EMPTY.message);
            fail(adErrorCode, adErrorCode.code);
            return;
        }
        onHulkAdReady();
        // The timer is armed before the subclass request starts, so the timeout covers the whole
        // request.
        startWaitingTimeout();
        internalLoadStart();
        onHulkAdLoad();
    }

    private void loadAdFail(AdErrorCode errorCode) {

        internalLoadFail(errorCode);
        // If a subclass returns true from onHulkAdError, it takes over reporting. Otherwise the
        // listener gets the default failure once and is then dropped.
        if (!onHulkAdError(errorCode) && mCustomEventSplashAdListener != null) {
            //默认失败回调
            mCustomEventSplashAdListener.onAdFailed(errorCode, null);
            mCustomEventSplashAdListener = null;
        }
    }

    private void loadAdSucceed(T ad) {
        internalLoadSucceed();
        // The fill time becomes the ad's timestamp, so isExpired measures age from the fill rather
        // than from the request.
        mBaseAdParameter.mTimestamp = System.currentTimeMillis();
        mTimestamp = mBaseAdParameter.mTimestamp;
        BaseStaticSplashAd<T> staticSplashAd = onHulkAdSucceed(ad);
        logSourceSucceedEvent(new AdErrorCode(ErrorCode.RESULT_0K.code,
                ErrorCode.RESULT_0K.message));
        LimitSharePrefUtils.setAdFillIntervalTime(getPlacementId());
        // This branch runs when the timeout already fired or the listener was already used. The ad
        // is then only cached, and only when sourceTag equals exactly "pl" or "ssp", so "pls" does
        // not qualify.
        if (isTimeout || mCustomEventSplashAdListener == null) {

            //判断ad有效后，添加进缓存池
            if (staticSplashAd != null && (TextUtils.equals(sourceTag, AdSourceTagConstant.PL_SOURCE_TAG)
                    || TextUtils.equals(sourceTag, AdSourceTagConstant.SSP_SOURCE_TAG))) {
                addSplashCache(staticSplashAd);
            }
            return;
        }
        if (mCustomEventSplashAdListener != null) {
            //默认成功回调
            mCustomEventSplashAdListener.onAdLoaded(staticSplashAd, false);
            mCustomEventSplashAdListener = null;
        }

    }

    /**
     * Wraps the ad and enqueues it in the shared splash cache under both the unit id and the
     * placement id.
     */
    private void addSplashCache(BaseStaticSplashAd<T> ad) {
        BaseStaticaAdsWrapper wrapper = new BaseStaticaAdsWrapper();
        wrapper.setStaticSplashAd(ad);
        SplashAdsCacheMgr.getInstance().enqueueAd(getUnitId(), mPlacementId, wrapper);
    }


    public abstract void setContentAd(T ad);


    private void loadAdDestroy() {
        internalDestroy();
        onHulkAdDestroy();
    }


    public abstract BaseStaticSplashAd<T> onHulkAdSucceed(T ad);

    public abstract void onHulkAdDestroy();

    public abstract boolean onHulkAdError(AdErrorCode errorCode);

    public abstract void onHulkAdLoad();

    public void onHulkAdReady() {

    }

    public void load() {
        loadAdStart();
    }



    public abstract HulkAdType onHulkAdStyle();

    public void succeed(T ad) {
        loadAdSucceed(ad);
    }

    public void fail(AdErrorCode errorCode, String rawError) {
        loadAdFail(errorCode);
        logSourceFailEvent(errorCode, rawError);
    }


    @Override
    public void destroy() {
        // After a timeout, destroy() does nothing until the ad has been displayed. This way a fill
        // that arrives late is not torn down and can still be cached.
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

    private void internalLoadFail(AdErrorCode errorCode) {
        mMainHandler.removeCallbacksAndMessages(null);
    }


    private void internalDestroy() {
        mMainHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Runs on the main thread through mMainHandler. It reports NETWORK_TIMEOUT through loadAdFail
     * directly, so no source fail event is logged for the timeout itself.
     */
    private void onTimeout() {
        isTimeout = true;
        loadAdFail(new AdErrorCode(ErrorCode.NETWORK_TIMEOUT.code,
                ErrorCode.NETWORK_TIMEOUT.message));
    }

    private void startWaitingTimeout() {
        long timeout = mBaseAdParameter.mTimeout;
        // Drops any earlier pending timeout, so calling load() again does not leave two timers
        // running.
        mMainHandler.removeCallbacksAndMessages(null);
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onTimeout();
            }
        }, timeout);
    }

    @Override
    public String onParseJsonParameter(String jsonObject) {
        return parsePlacementId(jsonObject);
    }

    public String getPlacementId() {
        return mPlacementId;
    }

    /**
     * 解析配置JSON中的ad_pid
     */
    private String parsePlacementId(String jsonObject) {
        JSONObject jo = null;
        try {
            jo = new JSONObject(jsonObject);
        } catch (Exception e) {

        }
        if (jo == null) {
            return "";
        }
        // optString returns an empty string when the key is absent, which loadAdStart treats as a
        // failure.
        String placementID = jo.optString("ad_pid");
        return placementID;
    }

    private void logSourceRequestEvent() {
        // Uses elapsedRealtime, the same clock as the fill, impression, click, close and exposure
        // stamps.
        mBaseAdParameter.mRequestAdTime = SystemClock.elapsedRealtime();
    }

    private void logSourceSucceedEvent(AdErrorCode errorCode) {
        mBaseAdParameter.mAdFilledTime = SystemClock.elapsedRealtime();
        // A fill that arrives after the timeout is still logged, but with the NETWORK_TIMEOUT
        // code, isTimeout true and RESULT_0K's code as the raw error.
        trackingLoad(isTimeout ? new AdErrorCode(ErrorCode.NETWORK_TIMEOUT.code,
                ErrorCode.NETWORK_TIMEOUT.message) : errorCode,
                isTimeout, ErrorCode.RESULT_0K.code);
    }

    private void logSourceFailEvent(AdErrorCode errorCode, String rawError) {
        mBaseAdParameter.mAdFilledTime = SystemClock.elapsedRealtime();
        trackingLoad(isTimeout ? new AdErrorCode(ErrorCode.NETWORK_TIMEOUT.code,
                ErrorCode.NETWORK_TIMEOUT.message) : errorCode,
                isTimeout, rawError);

    }

    @Override
    public boolean isExpired() {
        long currentTime = System.currentTimeMillis();
        // Example: with mTimestamp 10,000 and mExpireTime 5,000, the ad is expired at 15,001 but
        // not at 15,000. Any current time below 10,000, such as after the clock is set back, also
        // counts as expired.
        return currentTime < mTimestamp || currentTime - mTimestamp > mExpireTime;
    }


    public String getUnitId() {
        return mBaseAdParameter != null ? mBaseAdParameter.mUnitId : "";
    }

    public String getOfferClass() {
        return mBaseAdParameter != null ? mBaseAdParameter.mClassName : "";
    }

    @Override
    public void recordClick() {
        trackingClick();
    }

    @Override
    public void recordImp() {
        trackingImpression();
        // Impressions whose parse tag is "txs" are not added to the show-count limits here.
        // recordExposure adds them for every source.
        boolean isTx = (mBaseAdParameter != null && TextUtils.equals(mBaseAdParameter.sourceParseTag, AdSourceTagConstant.TX_SPLASH_SOURCE_TAG));
        if (!isTx) {
            LimitSharePrefUtils.setAdShowCountAndTime(getPlacementId());
            LimitSharePrefUtils.setAdShowCountAndTimeWithPos(getUnitId());
        }

    }

    @Override
    public void recordDismiss() {
        trackingDismiss();
    }

    @Override
    public void recordExposure() {
        trackingExposure();
        LimitSharePrefUtils.setAdShowCountAndTime(getPlacementId());
        LimitSharePrefUtils.setAdShowCountAndTimeWithPos(getUnitId());
    }


    @Override
    public long getExpiredTime() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder(mBaseAdParameter.toString());
        stringBuilder.append("\n getOfferClass = "
                + getOfferClass()
                + "\n getUnitId = "
                + getUnitId()
                + "\n isExpired = "
                + isExpired()
                + "\n getPlacementID = "
                + getPlacementId()
                + "\n isDisplayed = "
                + isDisplayed()
                + "\n isAdLoaded = "
                + isAdLoaded());
        return stringBuilder.toString();

    }

    /**
     * 展示上报
     */
    private void trackingImpression() {
        // Each tracking method stamps its time field on the shared parameter first, then asks the
        // parameter for the take time to log.
        mBaseAdParameter.mAdImpressionTime = SystemClock.elapsedRealtime();
        MediationStatistics.logAdSourceStatusEvent(84029557,
                mBaseAdParameter, (mBaseAdParameter.getAdImpressionTakeTime()));

    }

    /**
     * 点击上报
     */
    private void trackingClick() {
        mBaseAdParameter.mAdClickedTime = SystemClock.elapsedRealtime();
        MediationStatistics.logAdSourceStatusEvent(84029813,
                mBaseAdParameter, (mBaseAdParameter.getAdClickedTakeTime()));
    }


    /**
     * 关闭上报
     */
    private void trackingDismiss() {
        mBaseAdParameter.mAdCloseTime = SystemClock.elapsedRealtime();
        MediationStatistics.logAdSourceStatusEvent(84020853,
                mBaseAdParameter, (mBaseAdParameter.getAdCloseTakeTime()));
    }

    /**
     * 曝光上报
     */
    private void trackingExposure() {
        mBaseAdParameter.mAdExposure = SystemClock.elapsedRealtime();
        MediationStatistics.logAdSourceStatusEvent(84018805,
                mBaseAdParameter, (mBaseAdParameter.getAdExposureTakeTime()));
    }

    /**
     * 请求上报 可能是超时也可能是正常的
     */
    private void trackingLoad(AdErrorCode errorCode, boolean isTimeout, String rawError) {
        // Called after the caller has set mAdFilledTime, and logs the fill take time with the
        // chosen error code.
        MediationStatistics.logAdSourceRequestEvent(mBaseAdParameter,
                mBaseAdParameter.getAdFillTakeTime(), errorCode.code, isTimeout, rawError);

    }
}
