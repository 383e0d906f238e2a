/*
 * Wraps the Sigmob full-screen video SDK as an interstitial network for the mediation core. init
 * starts the SDK through Sigmobs, loadAd builds a fresh SingmobStaticInterstitialAd and calls its
 * load, and destroy forwards to that wrapper. The wrapper sets one listener on the SDK's shared
 * instance and turns its load and play callbacks into succeed, fail and notify calls. It later
 * asks that same shared instance for readiness and to show. Because the SDK object is a shared
 * instance, the listener and readiness live there rather than in the wrapper.
 */
package org.lorvaria.mediation.sigmob.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import org.lorvaria.mediation.bean.HulkAdType;
import org.lorvaria.mediation.core.interstitial.CustomEventInterstitialListener;
import org.lorvaria.mediation.core.interstitial.BaseStaticInterstitialAd;
import org.lorvaria.mediation.core.utils.ActivityLifecycleManager;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.core.base.CommonRequestParameter;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.fullscreenvideo.WindFullScreenAdRequest;
import com.sigmob.windad.fullscreenvideo.WindFullScreenVideoAd;
import com.sigmob.windad.fullscreenvideo.WindFullScreenVideoAdListener;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.sigmob.singleton.Sigmobs;
import org.lorvaria.mediation.sigmob.util.SigmobErrorConverts;

/**
 * Description : 插屏实现
 */
@SuppressLint("LongLogTag")
public class SigmobInterstitialAd extends BaseCustomNetWork<CommonRequestParameter, CustomEventInterstitialListener> {
    /**
     * Not read anywhere in this class; no log call is gated by it.
     */
    private static final boolean DEBUG = false;
    private static final String TAG = "Hulk.SigmobInterstitialAd";
    /**
     * Set by each loadAd call, replacing any earlier wrapper; it stays null until the first load,
     * which destroy checks before forwarding.
     */
    private SingmobStaticInterstitialAd singmobStaticInterstitialAd;

    @Override
    public void init(Context context) {
        super.init(context);
        Sigmobs.init(context);
    }

    @Override
    public void destroy() {
        if (singmobStaticInterstitialAd != null) {
            singmobStaticInterstitialAd.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        boolean hasSigmobSdk = false;
        try {
            // Throwable is caught, not just ClassNotFoundException, so a missing or unloadable SDK
            // class makes isSupport return false instead of throwing.
            Class.forName("com.sigmob.windad.fullscreenvideo.WindFullScreenVideoAd");
            hasSigmobSdk = true;
        } catch (Throwable ignored) {
        }
        return hasSigmobSdk;
    }

    @Override
    public void loadAd(Context context, CommonRequestParameter adParameter, CustomEventInterstitialListener listener) {
        // A new wrapper is made per request, and only the newest one is reachable from destroy.
        singmobStaticInterstitialAd = new SingmobStaticInterstitialAd(context, adParameter, listener);
        singmobStaticInterstitialAd.load();
    }

    @Override
    public String getSourceParseTag() {
        // Both Sigmob adapters share source tag "sm", but this parse tag differs from the reward
        // adapter's "smr".
        return "sm1";
    }

    @Override
    public String getSourceTag() {
        return "sm";
    }

    /**
     * Drives one interstitial request: the base class calls onHulkAdLoad, and results flow back
     * through succeed, fail and the notify methods.
     */
    static class SingmobStaticInterstitialAd extends BaseStaticInterstitialAd<WindFullScreenVideoAd> {
        /**
         * Built on each load and reused by show, so show must follow a load on the same wrapper.
         */
        private WindFullScreenAdRequest adRequest;

        public SingmobStaticInterstitialAd(Context context, CommonRequestParameter adParameter, CustomEventInterstitialListener listener) {
            super(context, adParameter, listener);
        }

        @Override
        public HulkAdType onHulkAdStyle() {
            return HulkAdType.TYPE_INTERSTITIAL;
        }

        @Override
        public void onHulkAdLoad() {
            try {
                WindFullScreenVideoAd windFullScreenVideoAd = WindFullScreenVideoAd.sharedInstance();
                // The placement id comes from the request parameters via getPlacementID, and the
                // other two request arguments are passed as null.
                adRequest = new WindFullScreenAdRequest(getPlacementID(), null, null);
                windFullScreenVideoAd.setWindFullScreenVideoAdListener(new WindFullScreenVideoAdListener() {
                    @Override
                    public void onFullScreenVideoAdLoadSuccess(String placementId) {
                        // The shared instance itself is handed to succeed, and onHulkAdSucceed
                        // then returns this wrapper as the loaded ad.
                        succeed(WindFullScreenVideoAd.sharedInstance());
                    }

                    @Override
                    public void onFullScreenVideoAdLoadError(WindAdError windAdError, String placementId) {
                        fail(SigmobErrorConverts.convert(windAdError), placementId);
                    }

                    // Preload events are ignored; only a full load success or error decides the
                    // request.
                    @Override
                    public void onFullScreenVideoAdPreLoadSuccess(String placementId) {
                    }

                    @Override
                    public void onFullScreenVideoAdPreLoadFail(String placementId) {
                    }

                    @Override
                    public void onFullScreenVideoAdPlayStart(String placementId) {
                        notifyAdDisplayed();
                    }

                    // Play end reports nothing, and dismissal is reported only from the close
                    // callback.
                    @Override
                    public void onFullScreenVideoAdPlayEnd(String placementId) {
                    }

                    @Override
                    public void onFullScreenVideoAdPlayError(WindAdError windAdError, String placementId) {
                        // A playback error is turned into fail(), with the SDK error mapped by
                        // SigmobErrorConverts.
                        fail(SigmobErrorConverts.convert(windAdError), placementId);
                    }

                    @Override
                    public void onFullScreenVideoAdClicked(String placementId) {
                        notifyAdClicked();
                    }

                    @Override
                    public void onFullScreenVideoAdClosed(String placementId) {
                        notifyAdDismissed();
                    }
                });
                // The load starts only after the listener is set, so this request's success or
                // error callback reaches this listener.
                windFullScreenVideoAd.loadAd(adRequest);
            } catch (Exception e) {
                // load errors are swallowed here
            }
        }

        @Override
        public void onHulkAdDestroy() {
            // Setting null detaches this wrapper's listener from the shared instance, so its
            // succeed, fail and notify calls are no longer wired to SDK callbacks.
            WindFullScreenVideoAd.sharedInstance().setWindFullScreenVideoAdListener(null);
        }

        @Override
        public boolean isAdLoaded() {
            // Readiness is asked of the SDK per placement id on each call, and no loaded flag is
            // kept locally.
            return WindFullScreenVideoAd.sharedInstance().isReady(getPlacementID());
        }

        @Override
        public void show() {
            // When the ad is not ready, or no current activity is known, show returns without
            // showing or notifying anything.
            if (isAdLoaded()) {
                Activity activity = ActivityLifecycleManager.getInstance().getActivity();
                if (activity == null) {
                    return;
                }
                WindFullScreenVideoAd windFullScreenVideoAd = WindFullScreenVideoAd.sharedInstance();
                try {
                    windFullScreenVideoAd.show(activity, adRequest);
                } catch (IllegalArgumentException e) {
                    // An IllegalArgumentException from the SDK show is printed and not passed on
                    // to the caller.
                    e.printStackTrace();
                }
                return;
            }
        }

        @Override
        public BaseStaticInterstitialAd<WindFullScreenVideoAd> onHulkAdSucceed(WindFullScreenVideoAd contentAd) {
            return this;
        }

        @Override
        public boolean onHulkAdError(AdErrorCode error) {
            return false;
        }

        @Override
        public void setContentAd(WindFullScreenVideoAd contentAd) {

        }
    }
}
