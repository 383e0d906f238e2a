/*
 * Drives one native ad request for a single ad source: the request's placement ID is read from its
 * JSON class data, a main-thread timeout is armed, and the concrete subclass's onHulkAdLoad is
 * invoked. The subclass later reports back through succeed, succeedList or fail. Each result
 * cancels the timeout, wraps the raw ad through onHulkAdSucceed, and either hands it to the
 * listener or queues it in the shared native ad cache. Request, fill and failure times are stamped
 * on the request parameter and sent to the statistics log.
 */
package org.lorvaria.mediation.core.natives;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.List;

import org.lorvaria.mediation.bean.AdSize;
import org.lorvaria.mediation.bean.HulkAdType;
import org.lorvaria.mediation.cache.NativeAdsCacheMgr;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.core.utils.ErrorCode;
import org.lorvaria.mediation.core.utils.limit.LimitSharePrefUtils;
import org.lorvaria.mediation.core.wrapperads.BaseStaticaAdsWrapper;
import org.lorvaria.mediation.statistics.MediationStatistics;
import org.json.JSONObject;

public abstract class AbstractNativeAdLoader<T> implements IAdDataListener {
    private static final boolean DEBUG = false;
    private static final String TAG = "";

    /**
     * Cleared after the first onAdLoaded or onAdFailed, so the client hears at most one result; a
     * null value means later results go only to the cache.
     */
    private CustomEventNativeListener mCustomEventNativeListener;
    public Context mContext;
    public String placementId;

    /**
     * 广告加载参数
     */
    public NativeRequestParameter mLoadAdBase;

    /**
     * 返回广告是否支持deeplink
     */
    public boolean isSupportDeepLink;
    public AdSize mAdSize;
    public int mAdCount;
    public int mAdRefresh;
    public int mAdWidth;
    public int mAdHeight;
    public int mAdMargin;

    /**
     * Set once the timeout fires and never reset; a late success then counts as cached and is also
     * enqueued.
     */
    private boolean isTimeout;
    private boolean isDestroyed;

    /**
     * Bound to the main looper, so the timeout runnable runs on the UI thread; every call to
     * removeCallbacksAndMessages(null) on it cancels a pending timeout.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    public AbstractNativeAdLoader(Context context, NativeRequestParameter nativeRequestParameter, CustomEventNativeListener customEventNativeListener) {
        this.mContext = context;
        this.mLoadAdBase = nativeRequestParameter;
        this.isSupportDeepLink = nativeRequestParameter.isSupportDeepLink;
        this.mAdSize = nativeRequestParameter.mAdSize;
        this.mAdCount = nativeRequestParameter.mAdCount;
        this.mAdRefresh = nativeRequestParameter.mAdRefresh;
        this.mAdWidth = nativeRequestParameter.mAdWidth;
        this.mAdWidth = nativeRequestParameter.mAdWidth;
        this.mAdHeight = nativeRequestParameter.mAdHeight;
        this.mAdMargin = nativeRequestParameter.mAdMargin;
        this.mCustomEventNativeListener = customEventNativeListener;
    }

    public void onHulkAdReady() {
    }

    @Override
    public String onParseJsonParameter(String jsonObj) {
        return getPlacementId(jsonObj);
    }


    public void load() {
        loadAdStart();
    }

    public void succeed(T nativeAd) {
        loadAdSucceed(nativeAd);
    }

    public void succeedList(List<T> nativeAdList) {
        loadAdSucceedList(nativeAdList);
    }

    /**
     * The listener is told first, then the failure is logged with the raw code string kept
     * alongside the error object.
     */
    public void fail(AdErrorCode adErrorCode, String code) {
        loadAdFail(adErrorCode);
        logSourceFailEvent(adErrorCode, code);
    }

    public void destroy() {
        loadAdDestroy();
    }

    /**=========================子类实现 ================*/

    public abstract HulkAdType onHulkAdStyle();

    public abstract void onHulkAdLoad();

    /**
     * Returning true suppresses the default onAdFailed call and keeps the listener, so a later
     * success can still be delivered to it.
     */
    public abstract boolean onHulkAdError(AdErrorCode adErrorCode);

    public abstract BaseStaticNativeAd<T> onHulkAdSucceed(T data);

    public abstract void onHulkAdDestroy();

    /**
     * Any parse exception, such as malformed text, falls through to an empty result; a missing
     * "ad_pid" key also yields "" through optString, and both end in PLACEMENTID_EMPTY.
     */
    private String getPlacementId(String jsonObj) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonObj);

        } catch (Exception e) {
        }
        if (jsonObject == null) {
            return "";
        }
        return jsonObject.optString("ad_pid");
    }


    /**=========================从这里开始 ================*/
    private void loadAdStart() {
        placementId = onParseJsonParameter(mLoadAdBase.mClassData);

        if (placementId == null || placementId.length() == 0) {
            AdErrorCode adErrorCode = new AdErrorCode(ErrorCode.PLACEMENTID_EMPTY.code, ErrorCode.PLACEMENTID_EMPTY.message);
            fail(adErrorCode, adErrorCode.code);
            return;
        }

        onHulkAdReady();

        // The timeout is armed before onHulkAdLoad so that a success or failure reported
        // synchronously inside that call can still cancel it; if the order were reversed, a
        // timeout would be posted after the result and fire later.
        startWaitingTimeout();

        internalLoadStart();

        onHulkAdLoad();
    }

    private void loadAdFail(AdErrorCode adErrorCode) {
        internalLoadFail(adErrorCode);

        // When the subclass does not handle the error, the listener gets onAdFailed once and is
        // dropped, so a success arriving after a timeout goes only to the cache.
        if (!onHulkAdError(adErrorCode) && mCustomEventNativeListener != null) {
            mCustomEventNativeListener.onAdFailed(adErrorCode, null);
            mCustomEventNativeListener = null;
        }
    }

    private void loadAdSucceed(T nativeAd) {
        internalLoadSucceed();
        // 时间戳
        mLoadAdBase.mTimestamp = System.currentTimeMillis();

        callBackNativeAdToClient(nativeAd);
    }

    private void loadAdSucceedList(List<T> nativeAd) {
        internalLoadSucceed();
        // 时间戳
        mLoadAdBase.mTimestamp = System.currentTimeMillis();
        // The instanceof test is false only for null, so a null or empty list fails with
        // NATIVE_AD_LIST_TYPE_ERROR after the timeout has already been cancelled. For a list of
        // three ads, the first goes to the client and the other two are wrapped and queued in the
        // cache.
        if (nativeAd instanceof List && !nativeAd.isEmpty()) {
            int size = nativeAd.size();
            if (size > 1) {
                int i = 0;
                for (final T nativeResponse : nativeAd) {
                    if (i == 0) {  // 第一个呈现
                        callBackNativeAdToClient(nativeResponse);
                    } else {
                        otherAdEnqueueCache(nativeResponse);
                    }
                    i = i + 1;
                }
            } else { // 返回的列表中为1个需要和单个一样处理
                callBackNativeAdToClient(nativeAd.get(0));
            }
        } else {
            AdErrorCode adErrorCode = new AdErrorCode(ErrorCode.NATIVE_AD_LIST_TYPE_ERROR.code, ErrorCode.NATIVE_AD_LIST_TYPE_ERROR.message);
            fail(adErrorCode, adErrorCode.code);
        }

    }

    /**
     * 返回到上层业务接口
     */
    private void callBackNativeAdToClient(T data) {
        BaseStaticNativeAd<T> baseMediaLayer = onHulkAdSucceed(data);
        if (baseMediaLayer != null) {
            baseMediaLayer.setPlacementId(placementId);
            baseMediaLayer.setContentNative(data);
            baseMediaLayer.isCheckBuild(); // 检测必备参数
            AdErrorCode adErrorCode = new AdErrorCode(ErrorCode.RESULT_0K.code, ErrorCode.RESULT_0K.message);
            logSourceSucceedEvent(1, adErrorCode, baseMediaLayer);

            // After a timeout, or once the listener has been used, the ad is cached for later use;
            // if a timed-out load still has a listener because onHulkAdError returned true, the ad
            // is both cached and delivered.
            if (isTimeout || mCustomEventNativeListener == null) {
                onCacheNativeAd(baseMediaLayer);
            }
            if (mCustomEventNativeListener != null) {
                mCustomEventNativeListener.onAdLoaded(baseMediaLayer, false);
                mCustomEventNativeListener = null;
            }
        } else {
            // A null wrapper from the subclass is treated as a load failure, unlike
            // otherAdEnqueueCache, which silently skips it.
            AdErrorCode adErrorCode = new AdErrorCode(ErrorCode.NATIVE_AD_STATIC_ERROR.code, ErrorCode.NATIVE_AD_STATIC_ERROR.message);
            fail(adErrorCode, adErrorCode.code);
        }
    }

    private void otherAdEnqueueCache(T data) {
        BaseStaticNativeAd<T> baseMediaLayer = onHulkAdSucceed(data);
        if (baseMediaLayer != null) {
            baseMediaLayer.setPlacementId(placementId);
            baseMediaLayer.setContentNative(data);
            baseMediaLayer.isCheckBuild(); // 检测必备参数
            onCacheNativeAd(baseMediaLayer);
        }
    }

    private void loadAdDestroy() {
        internalDestroy();
        onHulkAdDestroy();
    }

    /**
     * Ads are keyed in the cache by the wrapper's unit ID and placement ID.
     */
    void onCacheNativeAd(BaseStaticNativeAd<T> baseMediaLayer) {
        BaseStaticaAdsWrapper baseStaticaAdsWrapper = new BaseStaticaAdsWrapper();
        baseStaticaAdsWrapper.setStaticNativeAd(baseMediaLayer);
        NativeAdsCacheMgr.getInstance().enqueueAd(baseMediaLayer.getUnitId(), baseMediaLayer.getPlacementId(), baseStaticaAdsWrapper);
    }


    /**
     * ==============内部消化结果===========================
     */
    private void internalLoadStart() {
        logSourceRequestEvent();
    }

    private void internalLoadSucceed() {
        // Only successful fills record the placement's fill interval time; failures and timeouts
        // do not.
        LimitSharePrefUtils.setAdFillIntervalTime(placementId);
        mMainHandler.removeCallbacksAndMessages(null);
    }

    private void internalLoadFail(AdErrorCode adErrorCode) {
        mMainHandler.removeCallbacksAndMessages(null);
    }

    private void internalDestroy() {
        // 移除所有的handle事件回调
        mMainHandler.removeCallbacksAndMessages(null);
    }


    /**
     * This calls loadAdFail directly rather than fail, so a timeout by itself writes no failure
     * statistics event.
     */
    private void onTimeout() {
        isTimeout = true;
        AdErrorCode adErrorCode = new AdErrorCode(ErrorCode.NETWORK_TIMEOUT.code, ErrorCode.NETWORK_TIMEOUT.message);
        loadAdFail(adErrorCode);
    }

    private void startWaitingTimeout() {
        mMainHandler.removeCallbacksAndMessages(null);
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onTimeout();
            }
        }, mLoadAdBase.mTimeout);
    }

    private void logSourceRequestEvent() {
        mLoadAdBase.mRequestAdTime = SystemClock.elapsedRealtime();
    }

    private void logSourceSucceedEvent(int fillAdSize, AdErrorCode adErrorCode, BaseStaticNativeAd<T> baseMediaLayer) {
        mLoadAdBase.mAdFilledTime = SystemClock.elapsedRealtime();

        // Marks the request as served from the cache when the fill arrives after the timeout.
        if (isTimeout) {
            mLoadAdBase.isFromCache = true; // 超时代表是从缓存里获取的数据
        }
        trackingLoad(adErrorCode, isTimeout, ErrorCode.RESULT_0K.code);
    }

    private void logSourceFailEvent(AdErrorCode adErrorCode, String code) {
        mLoadAdBase.mAdFilledTime = SystemClock.elapsedRealtime();
        // After a timeout, the logged error object becomes NETWORK_TIMEOUT, while the caller's
        // original code string is still passed as the separate errorCode argument.
        if (isTimeout) {  // 超时也统计
            adErrorCode = new AdErrorCode(ErrorCode.NETWORK_TIMEOUT.code, ErrorCode.NETWORK_TIMEOUT.message);
        }

        trackingLoad(adErrorCode, isTimeout, code);
    }

    /**上报广告源请求统计*/
    private void trackingLoad(AdErrorCode adErrorCode, boolean isTimeout, String errorCode) {
        long adFillTime = mLoadAdBase.getAdFillTakeTime(); // 请求填充中间的耗时
        MediationStatistics.logAdSourceRequestEvent(mLoadAdBase, adFillTime, adErrorCode.code, isTimeout, errorCode);

    }

}
