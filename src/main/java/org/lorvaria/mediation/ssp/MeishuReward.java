/*
 * Adapts ssplib rewarded video to the mediation framework. loadAd creates a MeishuStaticRewardAd
 * for each request. Its onHulkAdLoad checks the placement ID and starts a two- or three-argument
 * SspRewardAdLoader, depending on whether SSPConfigurationCloud maps the placement to a package
 * name. On success the ad and a loaded flag are stored, success is reported and the SDK's reward,
 * display, close and click events are forwarded; on failure the flag is cleared and a converted
 * error is reported. show() plays the stored ad, and onHulkAdDestroy destroys the SDK loader.
 */
package org.lorvaria.mediation.ssp;

import android.content.Context;
import android.text.TextUtils;

import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.core.utils.ErrorCode;
import org.lorvaria.mediation.config.SSPConfigurationCloud;
import org.lorvaria.mediation.core.reward.BaseStaticRewardAd;
import org.lorvaria.mediation.core.reward.CustomEventRewardListener;
import org.lorvaria.mediation.bean.HulkAdType;
import org.lorvaria.mediation.core.base.CommonRequestParameter;
import org.lorvaria.mediation.openapi.RewardTerm;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.ssp.init.MeiShuInit;
import org.lorvaria.ssplib.IRewardAdEventListener;
import org.lorvaria.ssplib.IRewardAdLoadListener;
import org.lorvaria.ssplib.SspRewardAd;
import org.lorvaria.ssplib.SspRewardAdLoader;

public class MeishuReward extends BaseCustomNetWork<CommonRequestParameter, CustomEventRewardListener> {

    private static final boolean DEBUG = false;
    private static final String TAG = "Hulk.MeishuReward";

    /**
     * Wrapper of the latest request; each loadAd replaces it, so destroy() reaches only that one.
     */
    private MeishuStaticRewardAd mMeishuStaticRewardAd;

    @Override
    public void init(Context context) {
        super.init(context);
        // Base initialization runs before the SSP SDK is initialized through MeiShuInit.
        MeiShuInit.getInstance(context).initSsp();
    }

    @Override
    public boolean isSupport() {
        // Support depends only on whether SspRewardAdLoader resolves by name; any Throwable from
        // the lookup yields false.
        try {
            Class adapterClass = Class.forName("org.lorvaria.ssplib.SspRewardAdLoader");
            if (adapterClass != null) {
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public void loadAd(Context context, CommonRequestParameter adParam, CustomEventRewardListener listener) {
        mMeishuStaticRewardAd = new MeishuStaticRewardAd(context, adParam, listener);
        mMeishuStaticRewardAd.load();
    }

    @Override
    public void destroy() {
        if (mMeishuStaticRewardAd != null) {
            mMeishuStaticRewardAd.destroy();
        }

    }

    @Override
    public String getSourceParseTag() {
        // The parse tag "sspr" marks the reward format, while getSourceTag returns "ssp" like the
        // other two adapters.
        return "sspr";
    }

    @Override
    public String getSourceTag() {
        return "ssp";
    }


    /**
     * Wraps one rewarded request: the SDK loader, the loaded SspRewardAd and the loaded flag
     * reported by isAdLoaded.
     */
    static class MeishuStaticRewardAd extends BaseStaticRewardAd<SspRewardAd> {

        private Context mContext;

        private SspRewardAdLoader rewardAdLoader;
        private boolean isLoaded;
        private SspRewardAd mRewardAd;

        public MeishuStaticRewardAd(Context context, CommonRequestParameter adParam, CustomEventRewardListener listener) {
            super(context, adParam, listener);
            mContext = context;
        }

        @Override
        public HulkAdType onHulkAdStyle() {
            return HulkAdType.TYPE_REWARD;
        }

        @Override
        public void onHulkAdLoad() {

            // A null or empty placement fails with PLACEMENTID_EMPTY and returns before
            // rewardAdLoader exists, hence the null check in onHulkAdDestroy.
            if (TextUtils.isEmpty(getPlacementId())) {
                fail(new AdErrorCode(ErrorCode.PLACEMENTID_EMPTY.code, ErrorCode.PLACEMENTID_EMPTY.message), ErrorCode.PLACEMENTID_EMPTY.code);
                return;
            }
            // A null or empty match selects the two-argument loader; otherwise the package name is
            // passed as well.
            String packageName = SSPConfigurationCloud.getInstance(mContext).matchForAd(getPlacementId());
            if (TextUtils.isEmpty(packageName)) {
                rewardAdLoader = new SspRewardAdLoader(mContext, getPlacementId());
            } else {
                rewardAdLoader = new SspRewardAdLoader(mContext, getPlacementId(), packageName);
            }

            loadRewardAd();
        }

        @Override
        public boolean isAdLoaded() {
            return isLoaded;
        }

        @Override
        public void show() {
            // Unlike the interstitial adapter, no activity is needed; the call does nothing until
            // loadSuccess has stored an ad.
            if (mRewardAd != null) {
                mRewardAd.show();
            }
        }

        @Override
        public void onHulkAdDestroy() {
            if (rewardAdLoader != null) {
                rewardAdLoader.destroy();
            }
        }

        private void loadRewardAd() {
            rewardAdLoader.load(new IRewardAdLoadListener() {
                @Override
                public void loadSuccess(SspRewardAd ad) {
                    // The flag and the ad are set before succeed(), so isAdLoaded and show()
                    // already see the ad when success is reported.
                    isLoaded = true;
                    mRewardAd = ad;
                    succeed(mRewardAd);

                    // The event listener is attached after succeed(); display, close and click map
                    // to displayed, dismissed and clicked notifications.
                    mRewardAd.setEventListener(new IRewardAdEventListener() {

                        @Override
                        public void onAdReward() {
                            // The reward is reported with a default-constructed RewardTerm, so no
                            // amount or type from the SDK is passed on.
                            notifyRewarded(new RewardTerm());
                        }

                        @Override
                        public void onAdDisplay() {
                            notifyAdDisplayed();
                        }

                        @Override
                        public void onAdClose() {
                            notifyAdDismissed();
                        }

                        @Override
                        public void onAdClick() {
                            notifyAdClicked();
                        }
                    });
                }


                @Override
                public void loadFailed(String message, int code) {
                    // This SDK callback is named loadFailed, not loadFail as in the interstitial
                    // and native listeners; the error is converted through
                    // MeiShuInit.getErrorCode, and the raw code is passed as a string.
                    isLoaded = false;
                    fail(MeiShuInit.getErrorCode(code, message), String.valueOf(code));
                }
            });
        }


        @Override
        public long getExpiredTime() {
            // 60 * 60 * 1000 = 3,600,000 ms, a one-hour window, half the native adapter's two
            // hours.
            return 60 * 60 * 1000;
        }

        @Override
        public void setContentAd(SspRewardAd ad) {

        }

        @Override
        public BaseStaticRewardAd<SspRewardAd> onHulkAdSucceed(SspRewardAd ad) {
            // The wrapper itself is the result; loadSuccess already stored the SDK ad in
            // mRewardAd.
            return this;
        }

        @Override
        public boolean onHulkAdError(AdErrorCode adError) {
            return false;
        }

    }

}
