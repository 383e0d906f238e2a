/*
 * Drives one network interstitial load with a main-thread timeout and hands the result to the
 * mediation layer. load reads the placement ID from the class-data JSON and fails at once if the
 * ID is empty. Otherwise it starts the timer, stamps the request time and calls onHulkAdLoad, and
 * the subclass then reports back through succeed or fail. A success that comes before the timeout
 * goes to the custom listener. A success that comes after the timeout, or when no listener is
 * left, is wrapped and queued in the interstitial cache. Impressions, clicks, dismisses and
 * exposures are timed and logged to statistics and to the show limits.
 */
package org.lorvaria.mediation.core.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import org.lorvaria.mediation.bean.AdSize;
import org.lorvaria.mediation.bean.HulkAdType;
import org.lorvaria.mediation.cache.InterstitialAdsCacheMgr;
import org.lorvaria.mediation.core.base.CommonRequestParameter;
import org.lorvaria.mediation.core.natives.IAdDataListener;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.core.utils.AdSourceTagConstant;
import org.lorvaria.mediation.core.utils.ErrorCode;
import org.lorvaria.mediation.core.utils.limit.LimitSharePrefUtils;
import org.lorvaria.mediation.core.wrapperads.BaseStaticaAdsWrapper;
import org.lorvaria.mediation.listener.InterstitialEventListener;
import org.lorvaria.mediation.statistics.MediationStatistics;
import org.json.JSONObject;

public abstract class BaseStaticInterstitialAd<T>
        extends BaseInterstitialAd<InterstitialEventListener,CommonRequestParameter>
        implements IAdDataListener {
    private static final boolean DEBUG = false;

    private static final String TAG = "";
    /**
     * Main-looper handler that holds only the timeout runnable; a success, a failure or a destroy
     * clears all of its callbacks.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean isDestroyed;
    /**
     * Set when the timer fires. After that, a success is cached instead of reported, logs are
     * marked as timed out, and destroy does nothing unless the ad has been displayed.
     */
    private boolean isTimeout;

    public boolean isSupportDeepLink;//当前offer是否是deepLink
    public AdSize mAdSize;
    public Context mContext;
    public CustomEventInterstitialListener mEventInterstitialListener;
    public String mPlacementId;

    /**
     * Copies the tags, session and deep-link settings from the request parameter, which must not
     * be null. The expiry comes from the parameter unless getExpiredTime returns more than zero;
     * this class returns 0, so the parameter's value stays.
     */
    public BaseStaticInterstitialAd(Context context,
                                    CommonRequestParameter mBaseAdParameter,
                                    CustomEventInterstitialListener mEventInterstitialListener) {
        this.mContext=context;
        this.mBaseAdParameter=mBaseAdParameter;
        this.mEventInterstitialListener=mEventInterstitialListener;

        mExpireTime =mBaseAdParameter.mEexpireTime;

        if(getExpiredTime()>0){
            mExpireTime =getExpiredTime();
        } else {
            mExpireTime = mBaseAdParameter.mEexpireTime;
        }

        sampleClassName =mBaseAdParameter.sampleClassName;
        sourceTag = mBaseAdParameter.sourceTag;
        sourceTypeTag = mBaseAdParameter.sourceParseTag;
        SessionId = mBaseAdParameter.mSessionId;

        isSupportDeepLink=mBaseAdParameter.isSupportDeepLink;
        mAdSize=mBaseAdParameter.mAdSize;
    }



    public abstract void setContentAd(T contentAd);

    public abstract HulkAdType onHulkAdStyle();

    public abstract BaseStaticInterstitialAd<T> onHulkAdSucceed(T contentAd);

    public abstract boolean onHulkAdError(AdErrorCode errorCode);

    /**
     * Empty hook that runs after the placement ID is parsed and before the timer starts;
     * subclasses may override it.
     */
    public void onHulkAdReady(){

    }


    public abstract void onHulkAdLoad();

    public abstract void onHulkAdDestroy();

    @Override
    public boolean isDestroyed() {
        return isDestroyed;
    }

    @Override
    public boolean isValidAd() {
        // Valid only when the subclass reports a loaded ad, destroy has not run, and the fill is
        // still inside the expiry window.
        return isAdLoaded() && !isDestroyed && !isExpired();
    }


    /**
     * The timer starts before onHulkAdLoad, so a subclass that reports its result inside
     * onHulkAdLoad still cancels it. An empty or unparsable placement ID fails with the
     * empty-placement error, and no timer is started.
     */
    private void loadAdStart() {

        mPlacementId = onParseJsonParameter(mBaseAdParameter.mClassData);
        if (TextUtils.isEmpty(mPlacementId)) {
            AdErrorCode errorCode = new AdErrorCode(ErrorCode.PLACEMENTID_EMPTY.code, ErrorCode.PLACEMENTID_EMPTY.message);
            fail(errorCode, errorCode.code);
            return;
        }
        onHulkAdReady();
        // config and start timer
        startWaitingTimeout();

        internalLoadStart();

        onHulkAdLoad();
    }

    /**
     * Cancels the timer, then lets the subclass handle the error. The listener is told only when
     * onHulkAdError returns false, and it is then cleared so that it is not told again.
     */
    private void loadAdFail(final AdErrorCode errorCode) {

        internalLoadFail(errorCode);

        if(!onHulkAdError(errorCode)){

            if(mEventInterstitialListener != null){
                mEventInterstitialListener.onAdFailed(errorCode, null);
                mEventInterstitialListener = null;
            }

        }

    }

    /**
     * Cancels the timer and stamps the fill time on both the parameter and this ad, which starts
     * the window that isExpired checks. The placement's fill interval is recorded before the
     * result is passed on.
     */
    private void loadAdSucceed(T contentAd) {

        internalLoadSucceed();

        mBaseAdParameter.mTimestamp = System.currentTimeMillis();
        mTimestamp = mBaseAdParameter.mTimestamp;
        BaseStaticInterstitialAd staticInterstitialAd= onHulkAdSucceed(contentAd);
        logSourceSucceedEvent(new AdErrorCode(ErrorCode.RESULT_0K.code, ErrorCode.RESULT_0K.message));

        LimitSharePrefUtils.setAdFillIntervalTime(getPlacementID());
        // The ad goes to the cache when the load has timed out or no listener is left. For
        // example, a fill that comes after onTimeout has set isTimeout is queued, not reported.
        if(! (!isTimeout && mEventInterstitialListener != null)){
            addInterstitialCache( staticInterstitialAd);
            return;
        }

        //update status
        if (mEventInterstitialListener != null) {

            // false marks a fresh load, not a cache hit; clearing the listener keeps a later
            // result from reaching it.
            mEventInterstitialListener.onAdLoaded(staticInterstitialAd, false);
            mEventInterstitialListener = null;
        }

    }
    /**
     * Wraps the ad so that the cache manager can store it under its unit ID and placement ID.
     */
    private void addInterstitialCache(final BaseStaticInterstitialAd interstitialAd) {

        BaseStaticaAdsWrapper wrapper = new BaseStaticaAdsWrapper();

        wrapper.setStaticInterstitialAd(interstitialAd);

        InterstitialAdsCacheMgr.getInstance()
                .enqueueAd(interstitialAd.getUnitId(),mPlacementId,wrapper);
    }
    private void loadAdDestroy() {
        internalDestroy();

        onHulkAdDestroy();
    }

    /*****AdLoader******/

    public void load(){
        loadAdStart();
    }

    public void succeed(T contentAd){
        loadAdSucceed(contentAd);
    }

    /**
     * The failure is passed on first and then logged with the raw error text; if the timer has
     * fired, the log uses the timeout code instead of errorCode.
     */
    public void fail(AdErrorCode errorCode,String error){
        loadAdFail(errorCode);
        logSourceFailEvent(errorCode, error);
    }

    @Override
    public void destroy() {

        // Does nothing once the timeout has fired unless the ad has been displayed; otherwise it
        // marks itself destroyed, cancels the timer and lets the subclass release its resources.
        if (!isTimeout || isDisplayed()) {


            isDestroyed = true;

            loadAdDestroy();

        }
    }


    private void internalLoadStart() {

        // load request
        logSourceRequestEvent();

    }

    private void internalLoadSucceed() {

        mMainHandler.removeCallbacksAndMessages(null);
    }

    private void internalLoadFail(final AdErrorCode errorCode) {

        mMainHandler.removeCallbacksAndMessages(null);

    }

    private void internalDestroy() {

      mMainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs on the main thread when the timer fires. It goes through loadAdFail rather than fail,
     * so no failure log is written here.
     */
    private void onTimeout() {

        isTimeout = true;
        loadAdFail(new AdErrorCode(ErrorCode.NETWORK_TIMEOUT.code, ErrorCode.NETWORK_TIMEOUT.message));
    }

    /**
     * A zero or negative timeout posts the runnable for the next pass of the main loop, so the
     * load times out almost at once.
     */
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

    @Override
    public String onParseJsonParameter(String data) {
        return parsePlacementId(data);
    }

    public String getPlacementID() {
        return mPlacementId;
    }

    /**
     * A null or malformed string makes the constructor throw, which is caught and gives an empty
     * result; a missing ad_pid key also gives an empty string through optString. Either way
     * loadAdStart fails.
     */
    private String parsePlacementId(String classData) {
        JSONObject extra = null;
        try {
            extra = new JSONObject(classData);
        } catch (Exception e) {

        }
        if (extra == null) {
            return "";
        }
        String placementId = extra.optString("ad_pid");
        return placementId;
    }


    private void logSourceRequestEvent() {
        /**
         * android Systemclock.elapsedRealtime()
         * 是开机后一直记时的，包括睡眠时间，适合做request 延迟统计
         */
        mBaseAdParameter.mRequestAdTime = SystemClock.elapsedRealtime();
    }
    private void logSourceSucceedEvent(AdErrorCode errorCode) {
        mBaseAdParameter.mAdFilledTime = SystemClock.elapsedRealtime();

        // A fill that comes after the timeout is flagged as coming from the cache, which matches
        // the caching branch in loadAdSucceed.
        if (isTimeout) {
            mBaseAdParameter.isFromCache = true;
        }

        trackingLoad(errorCode, isTimeout, ErrorCode.RESULT_0K.code);
    }

    private void logSourceFailEvent(AdErrorCode errorCode, String errorMsg) {
        mBaseAdParameter.mAdFilledTime = SystemClock.elapsedRealtime();

        AdErrorCode adErrorCode = errorCode;

        if (isTimeout) {
            adErrorCode = new AdErrorCode(ErrorCode.NETWORK_TIMEOUT.code, ErrorCode.NETWORK_TIMEOUT.message);
        }

        trackingLoad(adErrorCode, isTimeout, errorMsg);

    }

    /**
     * Expired when the clock reads earlier than the fill stamp or when more than mExpireTime ms
     * have passed. For example, an ad filled at 1,000,000 with an expiry of 3,600,000 is fresh at
     * 4,600,000 and expired at 4,600,001.
     */
    @Override
    public boolean isExpired() {

        long nowtimestamp = System.currentTimeMillis();
        if (nowtimestamp < mTimestamp || nowtimestamp - mTimestamp > mExpireTime) {
            return true;
        }

        return false;
    }

    /**
     * Returns an empty string rather than null when there is no request parameter; getOfferClass
     * does the same.
     */
    public String getUnitId() {

        return mBaseAdParameter != null ?
               mBaseAdParameter.mUnitId : "";
    }

    public String getOfferClass() {

        return mBaseAdParameter != null ?
                mBaseAdParameter.mClassName : "";
    }

    @Override
    public void recordClick() {
        trackingClick();
    }

    /**
     * Sources whose parse tag equals TX_INTER_SOURCE_TAG skip the show-count update here;
     * recordExposure updates the same counts for every source without this check.
     */
    @Override
    public void recordImp() {
        trackingImpression();
        boolean isSourceTypeTxp = mBaseAdParameter != null && TextUtils.equals(mBaseAdParameter.sourceParseTag,
                AdSourceTagConstant.TX_INTER_SOURCE_TAG);
        if(!isSourceTypeTxp){
            LimitSharePrefUtils.setAdShowCountAndTime(getPlacementID());
            LimitSharePrefUtils.setAdShowCountAndTimeWithPos(getUnitId());
        }
    }

    public void recordDismiss() {
        trackingDismiss();
    }
    @Override
    public void recordExposure() {
        trackingExposure();
        LimitSharePrefUtils
                .setAdShowCountAndTime(getPlacementID());
        LimitSharePrefUtils.setAdShowCountAndTimeWithPos(getUnitId());
    }

    public String toString() {
        return mBaseAdParameter.toString() + "\n"
                + " getOfferClass = " + getOfferClass() + "\n"
                + " getUnitId = " + getUnitId() + "\n"
                + " isExpired = " + isExpired() + "\n"
                + " getPlacementID = " + getPlacementID() + "\n"
                + " isDisplayed = " + isDisplayed() + "\n"
                + " isAdLoaded = " + isAdLoaded();
    }
    /**
     * Each tracker stamps the event time on the parameter, then logs a status event with the
     * parameter's take-time for that step.
     */
    private void trackingImpression() {
        mBaseAdParameter.mAdImpressionTime = SystemClock.elapsedRealtime();
        MediationStatistics.logAdSourceStatusEvent(84029557,
                mBaseAdParameter, mBaseAdParameter.getAdImpressionTakeTime());
    }

    private void trackingClick() {

        mBaseAdParameter.mAdClickedTime = SystemClock.elapsedRealtime();

        MediationStatistics.logAdSourceStatusEvent(84029813,
                mBaseAdParameter, mBaseAdParameter.getAdClickedTakeTime());
    }

    private void trackingDismiss() {
        mBaseAdParameter.mAdCloseTime = SystemClock.elapsedRealtime();
        MediationStatistics.logAdSourceStatusEvent(84020853,
                mBaseAdParameter, mBaseAdParameter.getAdCloseTakeTime());
    }
    private void trackingExposure() {
        mBaseAdParameter.mAdExposure = SystemClock.elapsedRealtime();
        MediationStatistics.logAdSourceStatusEvent(84018805,
                mBaseAdParameter, mBaseAdParameter.getAdExposureTakeTime());

    }
    /**
     * Logs the request outcome with the fill take-time; on success error is the OK code, and on
     * failure it is the raw message.
     */
    private void trackingLoad(AdErrorCode errorCode, boolean isTimeout , String error) {
        MediationStatistics.logAdSourceRequestEvent(mBaseAdParameter, mBaseAdParameter.getAdFillTakeTime(), errorCode.code, isTimeout , error);

    }

    /**
     * Zero keeps the request parameter's expiry; a subclass can return a positive value to replace
     * it.
     */
    @Override
    public long getExpiredTime(){
        return 0L;
    }

}
