package org.lorvaria.mediation.sigmob.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.lorvaria.mediation.bean.HulkAdType;
import org.lorvaria.mediation.core.utils.ActivityLifecycleManager;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.core.reward.BaseStaticRewardAd;
import org.lorvaria.mediation.core.reward.CustomEventRewardListener;
import org.lorvaria.mediation.core.base.CommonRequestParameter;
import org.lorvaria.mediation.openapi.RewardTerm;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.sigmob.singleton.Sigmobs;
import org.lorvaria.mediation.sigmob.util.SigmobErrorConverts;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SigmobRewardAd extends BaseCustomNetWork<CommonRequestParameter, CustomEventRewardListener> {
    /**
     * Not read anywhere in this class; the log in show() is not gated by it.
     */
    private static final boolean DEBUG = false;
    private static final String TAG = "Hulk.SigmobRewardAd";
    /**
     * Only the last load is tracked; destroy affects only this instance.
     */
    private SingmobStaticRewardAd singmobStaticRewardAd;

    @Override
    public void init(Context context) {
        super.init(context);
        Sigmobs.init(context);
    }

    @Override
    public void destroy() {
        if (singmobStaticRewardAd != null) {
            singmobStaticRewardAd.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        boolean hasSigmobSdk = false;
        try {
            Class.forName("com.sigmob.windad.rewardedVideo.WindRewardedVideoAd");
            hasSigmobSdk = true;
        } catch (Throwable ignored) {
        }
        return hasSigmobSdk;
    }

    @Override
    public void loadAd(Context context, CommonRequestParameter adParameter, CustomEventRewardListener listener) {
        singmobStaticRewardAd = new SingmobStaticRewardAd(context, adParameter, listener);
        singmobStaticRewardAd.load();
    }

    @Override
    public String getSourceParseTag() {
        // "smr" marks reward configs. The source tag "sm" is the same one the interstitial adapter
        // uses.
        return "smr";
    }

    @Override
    public String getSourceTag() {
        return "sm";
    }

    static class SingmobStaticRewardAd extends BaseStaticRewardAd<WindRewardedVideoAd> {
        /**
         * The shared SDK instance takes one listener, so each load's listener is kept under its
         * placement id and the DISPATCHER set on the SDK hands each callback to its placement's.
         */
        private static final Map<String, WindRewardedVideoAdListener> LISTENERS = new ConcurrentHashMap<>();
        private static final WindRewardedVideoAdListener DISPATCHER = new WindRewardedVideoAdListener() {
            @Override
            public void onVideoAdPreLoadSuccess(String placementId) {
                WindRewardedVideoAdListener listener = LISTENERS.get(placementId);
                if (listener != null) listener.onVideoAdPreLoadSuccess(placementId);
            }

            @Override
            public void onVideoAdPreLoadFail(String placementId) {
                WindRewardedVideoAdListener listener = LISTENERS.get(placementId);
                if (listener != null) listener.onVideoAdPreLoadFail(placementId);
            }

            @Override
            public void onVideoAdLoadSuccess(String placementId) {
                WindRewardedVideoAdListener listener = LISTENERS.get(placementId);
                if (listener != null) listener.onVideoAdLoadSuccess(placementId);
            }

            @Override
            public void onVideoAdLoadError(WindAdError windAdError, String placementId) {
                WindRewardedVideoAdListener listener = LISTENERS.get(placementId);
                if (listener != null) listener.onVideoAdLoadError(windAdError, placementId);
            }

            @Override
            public void onVideoAdPlayStart(String placementId) {
                WindRewardedVideoAdListener listener = LISTENERS.get(placementId);
                if (listener != null) listener.onVideoAdPlayStart(placementId);
            }

            @Override
            public void onVideoAdPlayEnd(String placementId) {
                WindRewardedVideoAdListener listener = LISTENERS.get(placementId);
                if (listener != null) listener.onVideoAdPlayEnd(placementId);
            }

            @Override
            public void onVideoAdPlayError(WindAdError windAdError, String placementId) {
                WindRewardedVideoAdListener listener = LISTENERS.get(placementId);
                if (listener != null) listener.onVideoAdPlayError(windAdError, placementId);
            }

            @Override
            public void onVideoAdClicked(String placementId) {
                WindRewardedVideoAdListener listener = LISTENERS.get(placementId);
                if (listener != null) listener.onVideoAdClicked(placementId);
            }

            @Override
            public void onVideoAdClosed(WindRewardInfo windRewardInfo, String placementId) {
                WindRewardedVideoAdListener listener = LISTENERS.get(placementId);
                if (listener != null) listener.onVideoAdClosed(windRewardInfo, placementId);
            }
        };
        private WindRewardAdRequest request;
        private WindRewardedVideoAdListener listener;

        /**
         * The constructor is private, but the enclosing class can still call it from loadAd.
         */
        private SingmobStaticRewardAd(Context context, CommonRequestParameter adParameter, CustomEventRewardListener listener) {
            super(context, adParameter, listener);
        }


        @Override
        public HulkAdType onHulkAdStyle() {
            return HulkAdType.TYPE_REWARD;
        }

        @Override
        public void onHulkAdLoad() {
            // Final so the anonymous listener can capture it. It is the shared singleton and is
            // reported as the content ad on success.
            final WindRewardedVideoAd windRewardedVideoAd = WindRewardedVideoAd.sharedInstance();
            // The placement getter here is getPlacementId, a different name from the
            // interstitial's getPlacementID.
            request = new WindRewardAdRequest(getPlacementId(), null, null);
            LISTENERS.put(getPlacementId(), listener = new WindRewardedVideoAdListener() {
                @Override
                public void onVideoAdPreLoadSuccess(String placementId) {
                }

                @Override
                public void onVideoAdPreLoadFail(String placementId) {
                }

                @Override
                public void onVideoAdLoadSuccess(String placementId) {
                    succeed(windRewardedVideoAd);
                }

                @Override
                public void onVideoAdLoadError(WindAdError windAdError, String placementId) {
                    // The SDK error is mapped by SigmobErrorConverts.
                    AdErrorCode error = SigmobErrorConverts.convert(windAdError);
                    fail(error, placementId);
                }

                @Override
                public void onVideoAdPlayStart(String placementId) {
                    notifyAdDisplayed();
                }

                @Override
                public void onVideoAdPlayEnd(String placementId) {
                }

                @Override
                public void onVideoAdPlayError(WindAdError windAdError, String placementId) {
                }

                @Override
                public void onVideoAdClicked(String placementId) {
                    notifyAdClicked();
                }

                @Override
                public void onVideoAdClosed(WindRewardInfo windRewardInfo, String placementId) {
                    // A reward is granted only when the SDK marks the view complete. Dismiss is
                    // reported either way, and always after any reward.
                    if (windRewardInfo.isComplete()) {
                        // Sends a default RewardTerm with no amount or type set.
                        notifyRewarded(new RewardTerm());
                    }
                    notifyAdDismissed();
                }
            });
            windRewardedVideoAd.setWindRewardedVideoAdListener(DISPATCHER);
            // Unlike the interstitial, there is no try/catch here, so an exception propagates to
            // the caller of load.
            windRewardedVideoAd.loadAd(request);
        }

        @Override
        public void onHulkAdDestroy() {
            // Only this load's listener goes; other placements keep theirs.
            LISTENERS.remove(getPlacementId(), listener);
        }

        @Override
        public boolean isAdLoaded() {
            return WindRewardedVideoAd.sharedInstance().isReady(getPlacementId());
        }

        @Override
        public void show() {
            if (!isAdLoaded()) {
                // Logs even though DEBUG is false; the flag does not gate this call.
                Log.d(TAG, "#show ad not ready");
                return;
            }
            final WindRewardedVideoAd windRewardedVideoAd = WindRewardedVideoAd.sharedInstance();
            Activity activity = ActivityLifecycleManager.getInstance().getActivity();
            // With no foreground activity, the show is dropped silently and nothing is notified.
            if (activity == null) {
                return;
            }
            try {
                windRewardedVideoAd.show(activity, request);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void setContentAd(WindRewardedVideoAd contentAd) {

        }

        @Override
        public boolean onHulkAdError(AdErrorCode error) {
            return false;
        }

        @Override
        public BaseStaticRewardAd<WindRewardedVideoAd> onHulkAdSucceed(WindRewardedVideoAd contentAd) {
            return this;
        }
    }
}
