/*
 * Loader manager for interstitial ads. It builds an InterstitialSerialLoadWorker, whose requests
 * use the interstitial cache and a CommonRequestParameter flagged for interstitial wrapping and
 * full-screen drawing. A loaded wrapper is set into the InterstitialAd supplied through
 * setInterstitialAd, and that same object is returned, so setInterstitialAd must be called before
 * any ad is wrapped.
 */
package org.lorvaria.mediation.loader;

import android.content.Context;

import org.lorvaria.mediation.bean.HulkAdType;
import org.lorvaria.mediation.cache.BaseAdCacheMgr;
import org.lorvaria.mediation.cache.InterstitialAdsCacheMgr;
import org.lorvaria.mediation.core.base.BaseAdParameter;
import org.lorvaria.mediation.core.base.CommonRequestParameter;
import org.lorvaria.mediation.core.wrapperads.BaseStaticaAdsWrapper;
import org.lorvaria.mediation.loader.model.AdOrder;
import org.lorvaria.mediation.openapi.InterstitialAd;
import org.lorvaria.mediation.openapi.InterstitialAdOptions;

public class InterstitialAdLoaderMgr extends AbstractAdLoaderMgr<InterstitialAdOptions, InterstitialAd>{

    /**
     * One public ad object, reused for every wrapped result.
     */
    private InterstitialAd mInterstitialAd;

    public InterstitialAdLoaderMgr(Context context, String adUnitId, String defaultAdStrategy, InterstitialAdOptions interstitialAdOption) {
        super(context, adUnitId, defaultAdStrategy, interstitialAdOption);
    }

    @Override
    public AbstractSerialAdLoadWorker createSerialAdLoadWorker(Context context, InterstitialAdOptions option, LoaderParameter loaderParameter) {
        return new InterstitialSerialLoadWorker(context,option,loaderParameter);
    }

    @Override
    public HulkAdType getLoaderAdType() {
        return null;
    }

    public void setInterstitialAd(InterstitialAd interstitialAd) {
        this.mInterstitialAd = interstitialAd;
    }

    @Override
    public InterstitialAd wrapperAd(BaseStaticaAdsWrapper wrapper) {
        // Each call replaces the ad inside mInterstitialAd, so references returned earlier see the
        // new ad as well.
        mInterstitialAd.setStaticInterstitialAd(wrapper);
        return mInterstitialAd;
    }



    /**
     * Worker bound to the shared InterstitialAdsCacheMgr instance, which serves both cache hits
     * and preloads.
     */
    static class InterstitialSerialLoadWorker extends AbstractSerialAdLoadWorker<InterstitialAdOptions> {

        public InterstitialSerialLoadWorker(Context context, InterstitialAdOptions option, LoaderParameter loaderParameter) {
            super(context, option, loaderParameter);
        }

        @Override
        public BaseAdCacheMgr<BaseStaticaAdsWrapper> getAdsCacheMgr() {
            return InterstitialAdsCacheMgr.getInstance();
        }

        @Override
        public HulkAdType getHulkAdType() {
            return null;
        }

        @Override
        public BaseAdParameter createRequestParameter(LoaderParameter loaderParameter, AdOrder adOrder) {
            final CommonRequestParameter commonRequestParameter = new CommonRequestParameter();
            commonRequestParameter.mUnitId = loaderParameter.mAdPositionId;
            commonRequestParameter.mSessionId = loaderParameter.mSessionId;
            commonRequestParameter.strategyId = loaderParameter.mStrategyId;
            commonRequestParameter.isSupportDeepLink = loaderParameter.isSupportDeepLink;
            commonRequestParameter.mAdSize = loaderParameter.mAdSize;
            // Timeouts below 10000 are raised to 10000; for example, 3000 becomes 10000 and 15000
            // stays 15000.
            commonRequestParameter.mTimeout = loaderParameter.mTimeOut < 10000 ? 10000 : loaderParameter.mTimeOut;
            commonRequestParameter.mAdCount = loaderParameter.mAdCount;
            commonRequestParameter.mClassData = adOrder.getClassData();
            commonRequestParameter.realPlacementId = adOrder.getAdPlacementId();
            commonRequestParameter.mPriority = adOrder.getWeight();
            commonRequestParameter.mClassName = adOrder.getClassName();
            commonRequestParameter.sampleClassName = adOrder.getSampleClassName();
            // getHulkAdType returns null, so loadAdByOrder takes the type from the ad order.
            commonRequestParameter.mHulkAdType = getHulkAdType();
            commonRequestParameter.isInterWrapper = true;
            // Set to true regardless of loaderParameter.isDrawFullScreenType.
            commonRequestParameter.isDrawFullScreenType = true;
            return commonRequestParameter;
        }
    }

    @Override
    public void updateRequestParameter(LoaderParameter loaderParameter) {

    }
}
