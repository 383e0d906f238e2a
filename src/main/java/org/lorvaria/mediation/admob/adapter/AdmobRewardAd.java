/*
 * Adapts Google Mobile Ads rewarded ads to the mediation framework's network contract. init reads
 * the app id from manifest meta-data and initializes MobileAds, but only when the RewardedAd class
 * can be loaded. loadAd builds a new AdmobRewardedAd, keeps it in a field and starts its load. The
 * inner wrapper posts both the SDK load and the show to the main thread, and each needs the
 * current foreground Activity from ActivityLifecycleManager. It turns SDK callbacks into succeed,
 * fail, displayed, rewarded and dismissed calls, and destroy acts on whichever wrapper was created
 * last.
 */
package org.lorvaria.mediation.admob.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.lorvaria.mediation.bean.HulkAdType;
import org.lorvaria.mediation.core.utils.ActivityLifecycleManager;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.core.utils.ErrorCode;
import org.lorvaria.mediation.core.utils.AppkeyUtils;
import org.lorvaria.mediation.core.reward.BaseStaticRewardAd;
import org.lorvaria.mediation.core.reward.CustomEventRewardListener;
import org.lorvaria.mediation.core.base.CommonRequestParameter;
import org.lorvaria.mediation.openapi.RewardTerm;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;

/**
 * Admob 激励广告
 */
public class AdmobRewardAd extends BaseCustomNetWork<CommonRequestParameter, CustomEventRewardListener> {
    /**
     * Replaced on every loadRewardAd call, so destroy reaches only the most recent wrapper; it
     * stays null until the first load.
     */
    private AdmobRewardedAd rewardAd;

    @Override
    public void loadAd(Context context, CommonRequestParameter baseAdParameter, CustomEventRewardListener listener) {
        loadRewardAd(context, baseAdParameter, listener);
    }

    @Override
    public void init(Context context) {
        super.init(context);

        // Guarding on isSupport keeps MobileAds untouched when the Google SDK is absent. Any
        // exception from the meta-data lookup or initialization is swallowed, so init never throws
        // from here. An empty APPLICATION_ID skips initialization.
        if (isSupport()) {
            try {
                String appId = AppkeyUtils.getMetaData(context, "com.google.android.gms.ads.APPLICATION_ID");
                if (!TextUtils.isEmpty(appId)) {
                    MobileAds.initialize(context, appId);
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void destroy() {
        if (rewardAd != null) {
            rewardAd.destroy();
        }
    }

    /**
     * Detects the Google SDK by reflection. Throwable is caught, so a NoClassDefFoundError or
     * linkage error also yields false.
     */
    @Override
    public boolean isSupport() {
        try {
            Class rewardedAdClass = Class.forName("com.google.android.gms.ads.rewarded.RewardedAd");
            return rewardedAdClass != null;
        } catch (Throwable exception) {
        }
        return false;
    }

    public void loadRewardAd(Context context, CommonRequestParameter adParameter, CustomEventRewardListener listener) {
        rewardAd = new AdmobRewardedAd(context, adParameter, listener);
        rewardAd.load();
    }

    /**
     * "abr" is the parse tag and "ab" the source tag; "ab" also prefixes load-failure details as
     * "ab:" plus the SDK code.
     */
    @Override
    public String getSourceParseTag() {
        return "abr";
    }

    @Override
    public String getSourceTag() {
        return "ab";
    }

    /**
     * Per-load wrapper owning one RewardedAd. onHulkAdSucceed returns this same object through
     * wrapAd, so bindAd has nothing to copy.
     */
    static class AdmobRewardedAd extends BaseStaticRewardAd<RewardedAd> {
        private RewardedAd rewardedAd;
        /**
         * Bound to the main Looper in the constructor, so load and show run on the UI thread
         * whichever thread calls them.
         */
        private Handler mainHandler;

        @Override
        public BaseStaticRewardAd<RewardedAd> onHulkAdSucceed(RewardedAd iAd) {
            return wrapAd(iAd);
        }

        @Override
        public void setContentAd(RewardedAd o) {
            bindAd(o);
        }

        public AdmobRewardedAd(Context context, CommonRequestParameter adParameter, CustomEventRewardListener listener) {
            super(context, adParameter, listener);
            mainHandler = new Handler(Looper.getMainLooper());
        }

        /**
         * True only after onHulkAdLoad has created the RewardedAd and the SDK reports it loaded.
         */
        @Override
        public boolean isAdLoaded() {
            return rewardedAd != null && rewardedAd.isLoaded();
        }

        @Override
        public HulkAdType onHulkAdStyle() {
            return HulkAdType.TYPE_REWARD;
        }

        @Override
        public void show() {
            try {
                // The work is posted rather than run inline, so show returns at once and outcomes
                // arrive later through fail or the callbacks. The catch covers only the posting
                // itself.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If load never created the ad or it is not loaded yet, the posted task
                        // ends silently without calling fail.
                        if (rewardedAd != null && rewardedAd.isLoaded()) {
                            Activity activity = ActivityLifecycleManager.getInstance().getActivity();
                            if (activity == null) {
                                AdErrorCode adError = new AdErrorCode(ErrorCode.ACTIVITY_EMPTY.code, ErrorCode.ACTIVITY_EMPTY.message);
                                fail(adError, adError.code);
                                return;
                            }
                            rewardedAd.show(activity, new RewardedAdCallback() {
                                @Override
                                public void onRewardedAdOpened() {
                                    notifyAdDisplayed();
                                }

                                @Override
                                public void onUserEarnedReward() {
                                    // A new default RewardTerm is reported; no amount or type is
                                    // taken from the SDK.
                                    notifyRewarded(new RewardTerm());
                                }

                                @Override
                                public void onRewardedAdClosed() {
                                    notifyAdDismissed();
                                }
                            });
                        }
                    }
                });
            } catch (Exception ignored) {
            }
        }

        /**
         * A missing foreground Activity fails with ACTIVITY_EMPTY before any SDK object is made.
         */
        @Override
        public void onHulkAdLoad() {
            try {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = ActivityLifecycleManager.getInstance().getActivity();
                        if (activity == null) {
                            AdErrorCode adError = new AdErrorCode(ErrorCode.ACTIVITY_EMPTY.code, ErrorCode.ACTIVITY_EMPTY.message);
                            fail(adError, adError.code);
                            return;
                        }
                        // Each load creates a new RewardedAd for mPlacementId, replacing the one
                        // held in the field.
                        rewardedAd = new RewardedAd(activity, mPlacementId);

                        AdRequest.Builder builder = new AdRequest.Builder();

                        rewardedAd.loadAd(builder.build(), new RewardedAdLoadCallback() {
                            @Override
                            public void onRewardedAdLoaded() {
                                succeed(rewardedAd);
                            }

                            @Override
                            public void onRewardedAdFailedToLoad(int code) {
                                // The SDK code is kept as detail, e.g. code 3 gives "ab:3", and
                                // the same string is the second fail argument.
                                fail(new AdErrorCode(ErrorCode.LOAD_AD_FAILED.code, ErrorCode.LOAD_AD_FAILED.message, "ab:" + code, null), "ab:" + code);
                            }
                        });
                    }
                });
            } catch (Exception ignored) {
            }
        }

        public BaseStaticRewardAd<RewardedAd> wrapAd(RewardedAd rewardedAd) {
            return this;
        }

        public void bindAd(RewardedAd rewardedAd) {

        }

        @Override
        public void onHulkAdDestroy() {

        }

        @Override
        public boolean onHulkAdError(AdErrorCode adError) {
            return false;
        }
    }
}
