package org.lorvaria.mediation.admob.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import hulk.model.AdStyle;
import hulk.common.ActivityManager;
import hulk.common.AdError2;
import hulk.common.AdErrorCode;
import hulk.common.MetaDataReader;
import hulk.reward.CounterStore;
import hulk.reward.EventReporter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.lorvaria.mediation.core.base.AdParameter;
import org.lorvaria.mediation.core.base.BaseAdParameter;
import org.lorvaria.mediation.core.base.BaseCounter;
import org.lorvaria.mediation.core.base.BaseCustomNetWork;

/**
 * Admob 激励广告
 */
public class AdmobRewardAd extends BaseCustomNetWork {
    /**
     * Holds only the most recent load; each call to loadRewardAd replaces it, so destroy reaches
     * only that last instance.
     */
    private AdmobRewardedAd rewardAd;

    @Override
    public void loadAd(Context context, BaseAdParameter baseAdParameter, BaseCounter baseCounter) {
        // The casts assume the caller passes an AdParameter and a CounterStore; any other type
        // throws ClassCastException here.
        loadRewardAd(context, (AdParameter) baseAdParameter, (CounterStore) baseCounter);
    }

    @Override
    public void init(Context context) {
        super.init(context);

        if (isSupport()) {
            try {
                // Initialization runs only when a non-empty application id is present in the
                // manifest meta-data; any failure while reading or initializing is swallowed, so
                // init never throws.
                String appId = MetaDataReader.getString(context, "com.google.android.gms.ads.APPLICATION_ID");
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

    @Override
    public boolean isSupport() {
        try {
            // Support is decided by whether this class can be loaded at all; Class.forName never
            // returns null, so a missing class shows up as the caught Throwable and the method
            // returns false.
            Class RewardedVideoAd = Class.forName("com.google.android.gms.ads.reward.RewardedVideoAd");
            return RewardedVideoAd != null;
        } catch (Throwable exception) {
        }
        return false;
    }

    public void loadRewardAd(Context context, AdParameter adParameter, CounterStore counterStore) {
        rewardAd = new AdmobRewardedAd(context, adParameter, counterStore);
        rewardAd.load();
    }

    @Override
    public String getSourceParseTag() {
        return "abr";
    }

    @Override
    public String getSourceTag() {
        return "ab";
    }

    static class AdmobRewardedAd extends EventReporter {
        private RewardedAd rewardedAd;
        private Handler mainHandler;

        @Override
        public EventReporter onHulkAdSucceed(Object iAd) {
            return wrapAd((RewardedAd) iAd);
        }

        @Override
        public void setContentAd(Object o) {
            bindAd((RewardedAd) o);
        }

        public AdmobRewardedAd(Context context, AdParameter adParameter, CounterStore baseCounter) {
            super(context, adParameter, baseCounter);
            mainHandler = new Handler(Looper.getMainLooper());
        }

        @Override
        public boolean isAdLoaded() {
            return rewardedAd != null && rewardedAd.isLoaded();
        }

        @Override
        public AdStyle onHulkAdStyle() {
            return AdStyle.TYPE_REWARD;
        }

        @Override
        public void show() {
            try {
                // Showing is posted to the main looper, so show returns before anything is
                // displayed, and exceptions thrown inside the runnable are not caught by this try
                // block.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // When no ad is loaded yet, the post does nothing and reports no error.
                        if (rewardedAd != null && rewardedAd.isLoaded()) {
                            Activity activity = ActivityManager.getInstance().getTopActivity();
                            // Without a foreground activity the ad cannot be shown, so the failure
                            // is reported instead.
                            if (activity == null) {
                                AdError2 adError = new AdError2(AdErrorCode.ACTIVITY_EMPTY.code, AdErrorCode.ACTIVITY_EMPTY.message);
                                fail(adError);
                                return;
                            }
                            rewardedAd.show(activity, new RewardedAdCallback() {
                            });
                        }
                    }
                });
            } catch (Exception ignored) {
            }
        }

        @Override
        public void onHulkAdLoad() {
            try {
                // The load is posted to the main thread and resolves the top activity there,
                // because RewardedAd is built from an activity at that moment.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = ActivityManager.getInstance().getTopActivity();
                        if (activity == null) {
                            AdError2 adError = new AdError2(AdErrorCode.ACTIVITY_EMPTY.code, AdErrorCode.ACTIVITY_EMPTY.message);
                            fail(adError);
                            return;
                        }
                        // Every load replaces any earlier RewardedAd, so isAdLoaded reflects only
                        // the newest request.
                        rewardedAd = new RewardedAd(activity, mPlacementId);

                        AdRequest.Builder builder = new AdRequest.Builder();

                        rewardedAd.loadAd(builder.build(), new RewardedAdLoadCallback() {
                        });
                    }
                });
            } catch (Exception ignored) {
            }
        }

        public EventReporter<RewardedAd> wrapAd(RewardedAd rewardedAd) {
            // Returns this reporter itself, so the given ad is not kept by this call.
            return this;
        }

        public void bindAd(RewardedAd rewardedAd) {

        }

        @Override
        public void onHulkAdDestroy() {

        }

        @Override
        public boolean onHulkAdError(AdError2 adError) {
            return false;
        }
    }
}
