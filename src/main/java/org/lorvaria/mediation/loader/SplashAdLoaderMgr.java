/*
 * Loads splash ads through the generic loader base class, adding the view container and optional
 * skip view that splash rendering needs. Its serial worker draws from the splash ad cache and
 * turns each AdOrder into a SplashRequestParameter tagged TYPE_SPLASH. A loaded wrapper's static
 * splash ad is attached to the SplashAd supplied through setSplashAdAd, which must happen before
 * wrapperAd runs.
 */
package org.lorvaria.mediation.loader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.lorvaria.mediation.bean.HulkAdType;
import org.lorvaria.mediation.cache.BaseAdCacheMgr;
import org.lorvaria.mediation.cache.SplashAdsCacheMgr;
import org.lorvaria.mediation.core.base.BaseAdParameter;
import org.lorvaria.mediation.core.splash.SplashRequestParameter;
import org.lorvaria.mediation.core.wrapperads.BaseStaticaAdsWrapper;
import org.lorvaria.mediation.loader.model.AdOrder;
import org.lorvaria.mediation.openapi.SplashAd;
import org.lorvaria.mediation.openapi.SplashAdOptions;

/**
 * 开屏广告 AdLoaderMgr。大部分实现在基类 AbstractAdLoaderMgr 中请参考
 * @see AbstractAdLoaderMgr
 */
public class SplashAdLoaderMgr extends AbstractAdLoaderMgr<SplashAdOptions, SplashAd> {
    /**
     * Caller-facing splash object; every wrapped result is written into this one instance.
     */
    private SplashAd mSplashAd;

    public SplashAdLoaderMgr(Context context, String adPositionId,
                             String defaultAdStrategy, ViewGroup viewGroup,
                             SplashAdOptions splashAdOptions) {
        super(context, adPositionId, defaultAdStrategy, viewGroup, splashAdOptions);
    }

    /**
     * Variant that also forwards a skip view to the base class.
     */
    public SplashAdLoaderMgr(Context context, String adPositionId,
                             String defaultAdStrategy, ViewGroup viewGroup, View skipView,
                             SplashAdOptions splashAdOptions) {
        super(context, adPositionId, defaultAdStrategy, viewGroup, skipView, splashAdOptions);
    }

    @Override
    public AbstractSerialAdLoadWorker createSerialAdLoadWorker(Context context,
                                                               SplashAdOptions adOptions,
                                                               LoaderParameter loaderParameter) {
        return new SplashAdSerialLoadWorker(context, adOptions, loaderParameter);
    }

    /**
     * Empty: splash loading needs no extra fields in the shared loader parameter.
     */
    @Override
    public void updateRequestParameter(LoaderParameter parameter) {

    }

    @Override
    public HulkAdType getLoaderAdType() {
        return HulkAdType.TYPE_SPLASH;
    }

    public void setSplashAdAd(SplashAd splashAd) {
        mSplashAd = splashAd;
    }

    @Override
    public SplashAd wrapperAd(BaseStaticaAdsWrapper baseStaticAdWapper) {
        // Only the wrapper's mStaticSplashAd field is used; if setSplashAdAd was not called,
        // mSplashAd is null and this line throws NullPointerException.
        mSplashAd.setBaseStaticSplash(baseStaticAdWapper.mStaticSplashAd);
        return mSplashAd;
    }

    static class SplashAdSerialLoadWorker extends AbstractSerialAdLoadWorker<SplashAdOptions> {

        public SplashAdSerialLoadWorker(Context context, SplashAdOptions adOptions,
                                        LoaderParameter loaderParameter) {
            super(context, adOptions, loaderParameter);
        }

        @Override
        public BaseAdCacheMgr<BaseStaticaAdsWrapper> getAdsCacheMgr() {
            return SplashAdsCacheMgr.getInstance();
        }

        @Override
        public HulkAdType getHulkAdType() {
            return HulkAdType.TYPE_SPLASH;
        }

        @Override
        public BaseAdParameter createRequestParameter(LoaderParameter loaderParameter, AdOrder adOrder) {
            SplashRequestParameter parameter = new SplashRequestParameter();
            parameter.mUnitId = loaderParameter.mAdPositionId;
            parameter.mSessionId = loaderParameter.mSessionId;
            parameter.strategyId = loaderParameter.mStrategyId;
            parameter.isSupportDeepLink = loaderParameter.isSupportDeepLink;
            parameter.mAdSize = loaderParameter.mAdSize;
            parameter.mAdContainer = loaderParameter.mAdContainer;
            parameter.mSkipView = loaderParameter.mSkipView;
            // Unlike the reward worker there is no floor: 0 or a negative value becomes 3000 ms,
            // while a positive value such as 1500 ms is used unchanged.
            if (loaderParameter.mTimeOut <= 0) {
                parameter.mTimeout = 3000;
            } else {
                parameter.mTimeout = loaderParameter.mTimeOut;
            }
            parameter.realPlacementId = adOrder.getAdPlacementId();
            parameter.mPriority = adOrder.getWeight();
            parameter.mAdCount = loaderParameter.mAdCount;
            parameter.mClassData = adOrder.getClassData();
            parameter.mClassName = adOrder.getClassName();
            parameter.sampleClassName = adOrder.getSampleClassName();
            // Always TYPE_SPLASH, taken from this worker's getHulkAdType.
            parameter.mHulkAdType = getHulkAdType();
            return parameter;
        }
    }
}
