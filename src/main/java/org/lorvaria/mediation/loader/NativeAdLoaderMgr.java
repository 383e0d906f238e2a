/*
 * Loader manager for native ads. updateRequestParameter copies the native options into the shared
 * LoaderParameter, and NativeAdSerialLoadWorker turns that parameter plus each ad order into a
 * NativeRequestParameter, using the native cache. Each loaded wrapper becomes a new NativeAd built
 * from its static native ad and goes straight to the manager's listener, and isLoading also
 * reports true while isLoadingNativeImage is set.
 */
package org.lorvaria.mediation.loader;

import android.content.Context;

import org.lorvaria.mediation.bean.HulkAdType;
import org.lorvaria.mediation.cache.BaseAdCacheMgr;
import org.lorvaria.mediation.cache.NativeAdsCacheMgr;
import org.lorvaria.mediation.core.base.BaseAdParameter;
import org.lorvaria.mediation.core.natives.NativeRequestParameter;
import org.lorvaria.mediation.core.wrapperads.BaseStaticaAdsWrapper;
import org.lorvaria.mediation.loader.model.AdOrder;
import org.lorvaria.mediation.openapi.NativeAd;
import org.lorvaria.mediation.openapi.NativeAdLoader;
import org.lorvaria.mediation.openapi.NativeAdOptions;

public class NativeAdLoaderMgr extends AbstractAdLoaderMgr<NativeAdOptions, NativeAd> {
    private static final boolean DEBUG = false;
    private final static String TAG = "Hulk.NativeAdLoaderMgr";

    private long mPrepareImageTime;
    /**
     * Merged into isLoading below.
     */
    private boolean isLoadingNativeImage;
    private NativeAdLoader mNativeAdLoader;
    private NativeRequestParameter mRequestParameter;

    public NativeAdLoaderMgr(Context context, String adUnitId, String defaultAdStrategy, NativeAdOptions nativeAdOption) {
        super(context, adUnitId, defaultAdStrategy, nativeAdOption);
    }

    public void setNativeAdLoader(NativeAdLoader nativeAdLoader) {
        this.mNativeAdLoader = nativeAdLoader;
    }

    @Override
    public void updateRequestParameter(LoaderParameter loaderParameter) {
        // The worker reads these values at its next load; for example, isCircular chooses rotation
        // over a straight walk, and the size and margin fields feed each request.
        loaderParameter.isSupportDeepLink = mAdOption.isSupportDeepLink();
        loaderParameter.isCircular = mAdOption.isCircular();
        loaderParameter.mAdSize = mAdOption.getAdSize();
        loaderParameter.mAdRefresh = mAdOption.getAdRefresh();
        loaderParameter.mAdWidth = mAdOption.getAdWidth();
        loaderParameter.mAdHeight = mAdOption.getAdHeight();
        loaderParameter.mAdMargin = mAdOption.getAdMargin();
        loaderParameter.isDrawFullScreenType = mAdOption.isDrawFullScreenType();
    }

    @Override
    public HulkAdType getLoaderAdType() {
        return HulkAdType.TYPE_NATIVE;
    }

    @Override
    public boolean isLoading() {
        // Busy while the base loader reports loading or while a native image is still loading.
        return super.isLoading() || isLoadingNativeImage;
    }

    @Override
    protected void handleAdLoaded(NativeAd model, boolean isCacheAd) {
        // Nothing is delivered when no listener is set.
        if (mAdLoaderBaseListener != null) {
            mAdLoaderBaseListener.onAdLoaded(model, isCacheAd);
        }
    }

    @Override
    public void destroy() {
        // Only the base teardown runs, and the native-specific fields are left as they are.
        super.destroy();
    }

    @Override
    public AbstractSerialAdLoadWorker createSerialAdLoadWorker(Context context, NativeAdOptions option, LoaderParameter loaderParameter) {
        return new NativeAdSerialLoadWorker(context, option, loaderParameter);
    }

    @Override
    public NativeAd wrapperAd(BaseStaticaAdsWrapper wrapper) {
        // Builds a new NativeAd for each wrapper, unlike the interstitial manager, which reuses
        // one object.
        return new NativeAd(mContext, wrapper.mStaticNativeAd);
    }

    /**
     * Worker bound to the shared NativeAdsCacheMgr instance, and it types every request as native.
     */
    static class NativeAdSerialLoadWorker extends AbstractSerialAdLoadWorker<NativeAdOptions> {

        public NativeAdSerialLoadWorker(Context context, NativeAdOptions option, LoaderParameter loaderParameter) {
            super(context, option, loaderParameter);
        }

        @Override
        public BaseAdCacheMgr<BaseStaticaAdsWrapper> getAdsCacheMgr() {
            return NativeAdsCacheMgr.getInstance();
        }

        @Override
        public HulkAdType getHulkAdType() {
            return HulkAdType.TYPE_NATIVE;
        }

        @Override
        public BaseAdParameter createRequestParameter(LoaderParameter loaderParameter, AdOrder adOrder) {
            final NativeRequestParameter nativeRequestParameter = new NativeRequestParameter();
            nativeRequestParameter.mUnitId = loaderParameter.mAdPositionId;
            nativeRequestParameter.mSessionId = loaderParameter.mSessionId;
            nativeRequestParameter.strategyId = loaderParameter.mStrategyId;
            // mBestWaitingTime and isCircular pass through to native requests; the interstitial
            // request does not set them.
            nativeRequestParameter.mBestWaitingTime = loaderParameter.mBestWaitingTime;
            nativeRequestParameter.isSupportDeepLink = loaderParameter.isSupportDeepLink;
            nativeRequestParameter.isCircular = loaderParameter.isCircular;
            nativeRequestParameter.mAdSize = loaderParameter.mAdSize;
            nativeRequestParameter.mAdRefresh = loaderParameter.mAdRefresh;
            // Same floor as for interstitials: 5000 becomes 10000, and larger values pass
            // unchanged.
            nativeRequestParameter.mTimeout = loaderParameter.mTimeOut < 10000 ? 10000 : loaderParameter.mTimeOut;
            nativeRequestParameter.mAdCount = loaderParameter.mAdCount;
            nativeRequestParameter.realPlacementId = adOrder.getAdPlacementId();
            nativeRequestParameter.mPriority = adOrder.getWeight();
            nativeRequestParameter.mClassData = adOrder.getClassData();
            nativeRequestParameter.mClassName = adOrder.getClassName();
            nativeRequestParameter.sampleClassName = adOrder.getSampleClassName();
            // getHulkAdType returns TYPE_NATIVE, so loadAdByOrder never falls back to the order's
            // type for native requests.
            nativeRequestParameter.mHulkAdType = getHulkAdType();
            nativeRequestParameter.isMuted = loaderParameter.isMuted;
            nativeRequestParameter.mHulkAdType = getHulkAdType();
            // Width, height, margin and the full-screen flag hold whatever updateRequestParameter
            // last copied out of NativeAdOptions.
            nativeRequestParameter.mAdWidth = loaderParameter.mAdWidth;
            nativeRequestParameter.mAdHeight = loaderParameter.mAdHeight;
            nativeRequestParameter.mAdMargin = loaderParameter.mAdMargin;
            nativeRequestParameter.isDrawFullScreenType = loaderParameter.isDrawFullScreenType;
            return nativeRequestParameter;
        }
    }
}
