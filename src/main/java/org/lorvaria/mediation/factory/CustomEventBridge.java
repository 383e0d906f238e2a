/*
 * Builds a listener for the requested ad type that turns an ad network's typed load callbacks into
 * calls on one CustomEventWrapperAdListener, then hands the request to CustomEventDispatcher. The
 * type in the parameter decides which listener is made: native and both banner sizes share the
 * native listener, while interstitial, reward and splash each get their own. Each listener stores
 * the loaded ad in one shared BaseStaticaAdsWrapper, reports that wrapper as loaded, then records
 * a fill time for its unit id. Failures are passed on with the order dropped and the stop flag set
 * to false. The outer listener hears onRealRequest before dispatch starts.
 */
package org.lorvaria.mediation.factory;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import org.lorvaria.mediation.bean.HulkAdType;
import org.lorvaria.mediation.core.base.BaseAdParameter;
import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.core.base.CustomNetWorkAdListener;
import org.lorvaria.mediation.core.interstitial.BaseStaticInterstitialAd;
import org.lorvaria.mediation.core.interstitial.CustomEventInterstitialListener;
import org.lorvaria.mediation.core.natives.BaseStaticNativeAd;
import org.lorvaria.mediation.core.natives.CustomEventNativeListener;
import org.lorvaria.mediation.core.reward.BaseStaticRewardAd;
import org.lorvaria.mediation.core.reward.CustomEventRewardListener;
import org.lorvaria.mediation.core.splash.BaseStaticSplashAd;
import org.lorvaria.mediation.core.splash.CustomEventSplashAdListener;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.core.utils.limit.LimitSharePrefUtils;
import org.lorvaria.mediation.core.wrapperads.BaseStaticaAdsWrapper;
import org.lorvaria.mediation.core.wrapperads.CustomEventWrapperAdListener;
import org.lorvaria.mediation.loader.model.AdOrder;

@SuppressLint("LongLogTag")
public class CustomEventBridge {

    private static final String TAG = "Hulk.CustomEventBridge";
    public static final boolean DEBUG = false;

    /**
     * Returns whatever the dispatcher returns. That is the adapter instance that was asked to
     * load, or null when no adapter could be made or loading threw. In those null cases the
     * failure also reaches wrapperAdLisener through the listener built here.
     */
    public static BaseCustomNetWork loadAd(@NonNull Context context, @NonNull BaseAdParameter baseAdParameter, @NonNull CustomEventWrapperAdListener wrapperAdLisener) {
        HulkAdType mHulkAdType = baseAdParameter.mHulkAdType;
        // One wrapper is made per call and captured by the anonymous listener below. Only the
        // setter matching the ad type is called on it, so a native load never fills the
        // interstitial, reward or splash slot.
        final BaseStaticaAdsWrapper wrapperAd = new BaseStaticaAdsWrapper();
        CustomNetWorkAdListener listener = null;
        switch (mHulkAdType) {
            case TYPE_NATIVE:
            case TYPE_BANNER_320X50:
            case TYPE_BANNER_300X250:
                listener = new CustomEventNativeListener() {
                    @Override
                    public final void onAdLoaded(BaseStaticNativeAd staticNativeAd, boolean isCache) {
                        wrapperAd.setStaticNativeAd(staticNativeAd);
                        // @NonNull is only an annotation, so each callback still checks the outer
                        // listener for null before forwarding.
                        if (wrapperAdLisener != null) {
                            wrapperAdLisener.onAdLoaded(wrapperAd, isCache);
                        }
                        // Runs after the outer listener has been told, on every successful load
                        // including cached ones (isCache true). The unit id is read from the
                        // wrapper, which now holds the ad just set.
                        LimitSharePrefUtils.setAdFillIntervalTimeWithPos(wrapperAd.getUnitId());
                    }

                    // Both onAdFailed overloads do the same thing: errorCode is forwarded, adOder
                    // becomes null, and isStop is reported as false whatever value arrived.
                    @Override
                    public final void onAdFailed(AdErrorCode errorCode, AdOrder adOder, boolean isStop) {

                        if (wrapperAdLisener != null) {
                            wrapperAdLisener.onAdFailed(errorCode, null, false);
                        }
                    }

                    @Override
                    public final void onAdFailed(AdErrorCode errorCode, AdOrder adOder) {

                        if (wrapperAdLisener != null) {
                            wrapperAdLisener.onAdFailed(errorCode, null, false);
                        }
                    }
                };
                break;
            // The interstitial, reward and splash listeners repeat the native pattern and differ
            // only in which wrapper setter receives the ad.
            case TYPE_INTERSTITIAL:
                listener = new CustomEventInterstitialListener() {
                    @Override
                    public final void onAdLoaded(BaseStaticInterstitialAd staticInterstitialAd, boolean isCache) {
                        wrapperAd.setStaticInterstitialAd(staticInterstitialAd);
                        if (wrapperAdLisener != null) {
                            wrapperAdLisener.onAdLoaded(wrapperAd, isCache);
                        }
                        LimitSharePrefUtils.setAdFillIntervalTimeWithPos(wrapperAd.getUnitId());
                    }

                    @Override
                    public final void onAdFailed(AdErrorCode errorCode, AdOrder adOder) {

                        if (wrapperAdLisener != null) {
                            wrapperAdLisener.onAdFailed(errorCode, null, false);
                        }
                    }

                    @Override
                    public final void onAdFailed(AdErrorCode errorCode, AdOrder adOder, boolean isStop) {

                        if (wrapperAdLisener != null) {
                            wrapperAdLisener.onAdFailed(errorCode, null, false);
                        }
                    }
                };
                break;
            case TYPE_REWARD:
                listener = new CustomEventRewardListener() {
                    @Override
                    public final void onAdLoaded(BaseStaticRewardAd staticRewardAd, boolean isCache) {
                        wrapperAd.setStaticRewardAd(staticRewardAd);
                        if (wrapperAdLisener != null) {
                            wrapperAdLisener.onAdLoaded(wrapperAd, isCache);
                        }
                        LimitSharePrefUtils.setAdFillIntervalTimeWithPos(wrapperAd.getUnitId());
                    }

                    @Override
                    public final void onAdFailed(AdErrorCode errorCode, AdOrder adOder) {

                        if (wrapperAdLisener != null) {
                            wrapperAdLisener.onAdFailed(errorCode, null, false);
                        }
                    }

                    @Override
                    public final void onAdFailed(AdErrorCode errorCode, AdOrder adOder, boolean isStop) {

                        if (wrapperAdLisener != null) {
                            wrapperAdLisener.onAdFailed(errorCode, null, false);
                        }
                    }
                };
                break;

            case TYPE_SPLASH:
                listener = new CustomEventSplashAdListener() {
                    @Override
                    public final void onAdLoaded(BaseStaticSplashAd staticSplashAd, boolean isCache) {
                        wrapperAd.setStaticSplashAd(staticSplashAd);
                        if (wrapperAdLisener != null) {
                            wrapperAdLisener.onAdLoaded(wrapperAd, isCache);
                        }
                        LimitSharePrefUtils.setAdFillIntervalTimeWithPos(wrapperAd.getUnitId());
                    }

                    @Override
                    public final void onAdFailed(AdErrorCode errorCode, AdOrder adOder) {

                        if (wrapperAdLisener != null) {
                            wrapperAdLisener.onAdFailed(errorCode, null, false);
                        }
                    }

                    @Override
                    public final void onAdFailed(AdErrorCode errorCode, AdOrder adOder, boolean isStop) {

                        if (wrapperAdLisener != null) {
                            wrapperAdLisener.onAdFailed(errorCode, null, false);
                        }
                    }
                };
                break;

        }
        // Called before dispatch, so it comes ahead of any failure the dispatcher reports during
        // this same call.
        if (wrapperAdLisener != null) {
            wrapperAdLisener.onRealRequest(null);
        }
        // The typed listener is passed as a plain CustomNetWorkAdListener, which the dispatcher
        // uses for its own failures and hands on to the adapter.
        return CustomEventDispatcher.loadNativeAd(context, baseAdParameter, listener);
    }
}
