/*
 * Loads reward video ads by plugging reward-specific pieces into the generic loader base class. It
 * creates a serial worker that reads from the reward ad cache and builds one request parameter per
 * AdOrder from the shared LoaderParameter. When the base class has a loaded wrapper, wrapperAd
 * attaches it to the RewardVideoAd given through setRewardVideoAd, so that setter has to be called
 * before any ad is wrapped.
 */
package org.lorvaria.mediation.loader;

import android.content.Context;

import org.lorvaria.mediation.bean.HulkAdType;
import org.lorvaria.mediation.cache.BaseAdCacheMgr;
import org.lorvaria.mediation.cache.RewardAdsCacheMgr;
import org.lorvaria.mediation.core.base.BaseAdParameter;
import org.lorvaria.mediation.core.base.CommonRequestParameter;
import org.lorvaria.mediation.core.wrapperads.BaseStaticaAdsWrapper;
import org.lorvaria.mediation.loader.model.AdOrder;
import org.lorvaria.mediation.openapi.RewardAdOptions;
import org.lorvaria.mediation.openapi.RewardVideoAd;

/**
 * 激励广告 AdLoaderMgr。大部分实现在基类 AbstractAdLoaderMgr 中请参考
 * @see AbstractAdLoaderMgr
 */
public class RewardAdLoaderMgr extends AbstractAdLoaderMgr<RewardAdOptions, RewardVideoAd> {

    /**
     * Caller-facing ad object; wrapperAd writes every wrapped result into this same instance and
     * returns it.
     */
    private RewardVideoAd mRewardVideoAd;

    public RewardAdLoaderMgr(Context context, String adPositionId,
                             String defaultAdStrategy, RewardAdOptions adOptions) {
        super(context, adPositionId, defaultAdStrategy, adOptions);
    }

    @Override
    public AbstractSerialAdLoadWorker createSerialAdLoadWorker(Context context, RewardAdOptions adOptions, LoaderParameter loaderParameter) {
        return new RewardSerialLoadWorker(context, adOptions, loaderParameter);
    }

    /**
     * Empty override: the reward loader adds nothing to the shared loader parameter.
     */
    @Override
    public void updateRequestParameter(LoaderParameter parameter) {

    }

    @Override
    public HulkAdType getLoaderAdType() {
        return HulkAdType.TYPE_REWARD;
    }

    @Override
    public RewardVideoAd wrapperAd(BaseStaticaAdsWrapper baseStaticAdWapper) {
        // mRewardVideoAd is dereferenced directly, so a NullPointerException follows if
        // setRewardVideoAd was not called first.
        mRewardVideoAd.setBaseStaticRewardAdWapper(baseStaticAdWapper);
        return mRewardVideoAd;
    }

    public void setRewardVideoAd(RewardVideoAd rewardVideoAd) {
        this.mRewardVideoAd = rewardVideoAd;
    }

    static class RewardSerialLoadWorker extends AbstractSerialAdLoadWorker<RewardAdOptions> {

        public RewardSerialLoadWorker(Context context, RewardAdOptions adOptions, LoaderParameter loaderParameter) {
            super(context, adOptions, loaderParameter);
        }

        @Override
        public BaseAdCacheMgr<BaseStaticaAdsWrapper> getAdsCacheMgr() {
            return RewardAdsCacheMgr.getInstance();
        }

        @Override
        public HulkAdType getHulkAdType() {
            return null;
        }

        /**
         * Builds a CommonRequestParameter from session-wide values in loaderParameter and
         * per-network values in adOrder, namely placement id, weight, class data and class names.
         */
        @Override
        public BaseAdParameter createRequestParameter(LoaderParameter loaderParameter, AdOrder adOrder) {
            CommonRequestParameter parameter = new CommonRequestParameter();
            parameter.mUnitId = loaderParameter.mAdPositionId;
            parameter.mSessionId = loaderParameter.mSessionId;
            parameter.strategyId = loaderParameter.mStrategyId;
            parameter.isSupportDeepLink = loaderParameter.isSupportDeepLink;
            parameter.mAdSize = loaderParameter.mAdSize;
            //视频广告MIN timeout 10s
            if (loaderParameter.mTimeOut < 10000) {
                parameter.mTimeout = 10000;
            } else {
                parameter.mTimeout = loaderParameter.mTimeOut;
            }
            parameter.realPlacementId = adOrder.getAdPlacementId();
            parameter.mPriority = adOrder.getWeight();
            parameter.mAdCount = loaderParameter.mAdCount;
            parameter.mClassData = adOrder.getClassData();
            parameter.mClassName = adOrder.getClassName();
            parameter.sampleClassName = adOrder.getSampleClassName();
            // getHulkAdType in this worker returns null, so the request is built without an ad
            // type.
            parameter.mHulkAdType = getHulkAdType();
            return parameter;
        }
    }
}
