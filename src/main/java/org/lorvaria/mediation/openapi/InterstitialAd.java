/*
 * Public handle for one interstitial placement. The constructor creates an InterstitialAdLoaderMgr
 * and registers this object with it. The loaded ad arrives through setStaticInterstitialAd, and
 * until then every status query returns false or an empty string. showAd picks the display path
 * from the first filled slot of the loaded wrapper, checking interstitial, native, splash and
 * reward in that order. destroy releases only the loaded ad and cancel releases only the loader,
 * so each needs its own call.
 */
package org.lorvaria.mediation.openapi;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import org.lorvaria.mediation.core.base.AdBaseLoaderApi;
import org.lorvaria.mediation.core.base.BaseWrapperAd;
import org.lorvaria.mediation.core.natives.BaseStaticNativeAd;
import org.lorvaria.mediation.core.utils.AdSourceTagConstant;
import org.lorvaria.mediation.core.wrapperads.BaseStaticaAdsWrapper;
import org.lorvaria.mediation.core.wrapperads.GdtInterstitialActivity;
import org.lorvaria.mediation.core.wrapperads.InterstitialAdActivity;
import org.lorvaria.mediation.core.wrapperads.NativeAdActivity;
import org.lorvaria.mediation.core.wrapperads.SplashAdActivity;
import org.lorvaria.mediation.core.wrapperads.WrapperAdsBridge;
import org.lorvaria.mediation.listener.AdInstallListener;
import org.lorvaria.mediation.listener.AdVideoListener;
import org.lorvaria.mediation.listener.InterstitialAdListener;
import org.lorvaria.mediation.listener.InterstitialEventListener;
import org.lorvaria.mediation.loader.InterstitialAdLoaderMgr;
import org.obvabex.common.impl.BaseXalContext;

public class InterstitialAd extends BaseWrapperAd implements AdBaseLoaderApi<InterstitialAdListener> {
    private static final String TAG = "Hulk.InterstitialAd";
    private static final boolean DEBUG = false;

    /**
     * cancel sets this to null. After that, load, preLoad and setAdListener do nothing and
     * isLoading returns false.
     */
    private InterstitialAdLoaderMgr mInterstitialAdLoaderMgr;
    /**
     * The loaded ad supplied by the loader; null before loading and after destroy.
     */
    private BaseStaticaAdsWrapper mBaseStaticWrapperAd;
    /**
     * Sent as an extra only on the native display path; it is 0 if setTitleBarColorId was never
     * called.
     */
    private int mColorId;

    public InterstitialAd(Context context, String unitId, String placementId, InterstitialAdOptions adOptions) {
        mInterstitialAdLoaderMgr = new InterstitialAdLoaderMgr(context, unitId, placementId, adOptions);
        mInterstitialAdLoaderMgr.setInterstitialAd(this);
    }

    /**
     * Reports the wrapper's displayed flag.
     */
    @Override
    public boolean isImpressed() {
        if (mBaseStaticWrapperAd != null) {
            return mBaseStaticWrapperAd.isDisplayed();
        }
        return false;
    }

    @Override
    public boolean isClicked() {
        if (mBaseStaticWrapperAd != null) {
            return mBaseStaticWrapperAd.isClicked();
        }
        return false;
    }

    /**
     * False when no ad is held, the same default as the other status queries.
     */
    @Override
    public boolean isExpired() {
        if (mBaseStaticWrapperAd != null) {
            return mBaseStaticWrapperAd.isExpired();
        }
        return false;
    }

    @Override
    public boolean isDestroyed() {
        if (mBaseStaticWrapperAd != null) {
            return mBaseStaticWrapperAd.isDestroyed();
        }
        return false;
    }

    /**
     * Returns an empty string, not null, when no ad is held; the other id and tag getters behave
     * the same way.
     */
    @Override
    public String getSource() {
        if (mBaseStaticWrapperAd != null) {
            return mBaseStaticWrapperAd.getSourceTag();
        }
        return "";
    }

    @Override
    public String getSourceType() {
        if (mBaseStaticWrapperAd != null) {
            return mBaseStaticWrapperAd.getSourceTypeTag();
        }
        return "";
    }

    @Override
    public String getPlacementId() {
        if (mBaseStaticWrapperAd != null) {
            return mBaseStaticWrapperAd.getPlacementId();
        }
        return "";
    }

    public String getUnitId() {
        if (mBaseStaticWrapperAd != null) {
            return mBaseStaticWrapperAd.getUnitId();
        }
        return "";
    }

    @Override
    public void load() {
        if (mInterstitialAdLoaderMgr != null) {
            mInterstitialAdLoaderMgr.load();
        }
    }

    /**
     * Forwards to the loader's preLoad with true.
     */
    public void preLoad() {
        if (mInterstitialAdLoaderMgr != null) {
            mInterstitialAdLoaderMgr.preLoad(true);
        }
    }


    @Override
    public boolean isLoading() {
        if (mInterstitialAdLoaderMgr != null) {
            return mInterstitialAdLoaderMgr.isLoading();
        }
        return false;
    }

    /**
     * Leaves the loader alive. Afterwards, every query falls back to its default.
     */
    @Override
    public void destroy() {
        if (mBaseStaticWrapperAd != null) {
            mBaseStaticWrapperAd.destroy();
            mBaseStaticWrapperAd = null;
        }
    }

    public void cancel() {
        if (mInterstitialAdLoaderMgr != null) {
            mInterstitialAdLoaderMgr.destroy();
            mInterstitialAdLoaderMgr = null;
        }
    }

    public void setTitleBarColorId(int color) {
        mColorId = color;
    }

    /**
     * Does nothing when no ad is held. The first non-null slot decides the path, in the order
     * interstitial, native, splash, then reward. viewBinder is used only on the native path.
     */
    public void showAd(InterViewBinder viewBinder) {
        if (mBaseStaticWrapperAd != null) {
            if (mBaseStaticWrapperAd.mStaticInterstitialAd != null) {
                // This source type shows the ad directly instead of through an activity.
                if (getSourceType().equals("kw1")) {
                    mBaseStaticWrapperAd.mStaticInterstitialAd.show();
                } else {
                    Intent intent = null;
                    // The wrapper is registered under its placement id, which is the same value
                    // sent below as the placementId extra.
                    WrapperAdsBridge.put(mBaseStaticWrapperAd.getPlacementId(), mBaseStaticWrapperAd);
                    // This source type gets its own activity plus a status extra; any other type
                    // falls back to InterstitialAdActivity below.
                    if (getSourceType().equals(AdSourceTagConstant.TX_INTER_SOURCE_TAG)) {
                        intent = new Intent(HulkMediationSDK.getContext(), GdtInterstitialActivity.class);
                        intent.putExtra("ad_status_key", "ad_status_show");
                    }
                    if (intent == null) {
                        intent = new Intent(HulkMediationSDK.getContext(), InterstitialAdActivity.class);
                    }
                    intent.setAction("inner_action");
                    intent.putExtra("placementId", mBaseStaticWrapperAd.getPlacementId());
                    // The SDK context is not necessarily an Activity, and Android requires
                    // FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity Context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Any exception from the launch is caught and dropped, so showAd returns
                    // normally even when nothing is shown.
                    try {
                        HulkMediationSDK.getContext().startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            } else if (mBaseStaticWrapperAd.mStaticNativeAd != null) {
                WrapperAdsBridge.put(mBaseStaticWrapperAd.getPlacementId(), mBaseStaticWrapperAd);
                // Runs on every native show, before the optional setInterView, whether or not a
                // binder was passed.
                NativeAdActivity.releaseView();
                if (viewBinder != null) {
                    NativeAdActivity.setInterView(viewBinder);
                }
                Intent intent = new Intent(HulkMediationSDK.getContext(), NativeAdActivity.class);
                intent.setAction("inner_action");
                intent.putExtra("placementId", mBaseStaticWrapperAd.getPlacementId());
                intent.putExtra("colorId", mColorId);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    HulkMediationSDK.getContext().startActivity(intent);
                } catch (Exception e) {
                }
            } else if (mBaseStaticWrapperAd.mStaticSplashAd != null) {
                WrapperAdsBridge.put(mBaseStaticWrapperAd.getPlacementId(), mBaseStaticWrapperAd);
                Intent intent = new Intent(HulkMediationSDK.getContext(), SplashAdActivity.class);
                intent.setAction("inner_action");
                intent.putExtra("placementId", mBaseStaticWrapperAd.getPlacementId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    HulkMediationSDK.getContext().startActivity(intent);
                } catch (Exception e) {
                }
            } else if (mBaseStaticWrapperAd.mStaticRewardAd != null) {
                // Reward ads show themselves without an activity; exceptions are dropped here too.
                try {
                    mBaseStaticWrapperAd.mStaticRewardAd.show();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Equivalent to showAd(null), so native ads get no caller binder.
     */
    public void showAd() {
        showAd(null);
    }

    public boolean isAdLoaded() {
        if (mBaseStaticWrapperAd != null) {
            return mBaseStaticWrapperAd.isAdLoaded();
        }
        return false;
    }

    @Override
    public void setAdListener(InterstitialAdListener adListener) {
        if (mInterstitialAdLoaderMgr != null) {
            mInterstitialAdLoaderMgr.setAdListener(adListener);
        }
    }

    /**
     * Takes effect only once an ad is held. If called before loading completes, the listener is
     * dropped rather than stored.
     */
    public void setEventListener(InterstitialEventListener interEventListener) {
        if (mBaseStaticWrapperAd != null) {
            mBaseStaticWrapperAd.setEventListener(interEventListener);
        }
    }

    /**
     * Follows the same timing rule as setEventListener.
     */
    public void setDownloadEventListener(AdInstallListener adInstallListener) {
        if (mBaseStaticWrapperAd != null) {
            mBaseStaticWrapperAd.setDownloadEventListener(adInstallListener);
        }
    }

    public void setVideoEventListener(AdVideoListener adVideoListener) {

    }

    public void setInstallEventListener(AdInstallListener adInstallListener) {

    }

    /**
     * Called with the loaded ad; it replaces any ad already held without destroying it.
     */
    public void setStaticInterstitialAd(BaseStaticaAdsWrapper staticInterstitialAd) {
        mBaseStaticWrapperAd = staticInterstitialAd;
    }

    public boolean isNativeAd() {
        return mBaseStaticWrapperAd != null && ((mBaseStaticWrapperAd.mStaticNativeAd != null));
    }

    /**
     * Each call wraps the same native ad in a new NativeAd using the application context. Returns
     * null when the native slot is empty.
     */
    @Nullable
    public NativeAd getNativeAd() {
        if (mBaseStaticWrapperAd != null && ((mBaseStaticWrapperAd.mStaticNativeAd != null))) {
            BaseStaticNativeAd baseNativeAd = mBaseStaticWrapperAd.mStaticNativeAd;
            return new NativeAd(BaseXalContext.getApplicationContext(), baseNativeAd);
        } else {
            return null;
        }
    }
}
