/*
 * Public handle for a splash placement, split the same way as the reward handle. A
 * SplashAdLoaderMgr created in the constructor handles loading, the load listener and the loading
 * state. A BaseStaticSplashAd attached later through setBaseStaticSplash answers state queries and
 * does the showing. The container given at construction goes both to the loader and to show(),
 * which renders into it; the two constructors differ only in whether a skip view is passed to the
 * loader.
 */
package org.lorvaria.mediation.openapi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.lorvaria.mediation.core.base.AdBaseLoaderApi;
import org.lorvaria.mediation.core.base.BaseWrapperAd;
import org.lorvaria.mediation.core.splash.BaseStaticSplashAd;
import org.lorvaria.mediation.listener.AdInstallListener;
import org.lorvaria.mediation.listener.SplashAdListener;
import org.lorvaria.mediation.listener.SplashEventListener;
import org.lorvaria.mediation.loader.SplashAdLoaderMgr;

public class SplashAd extends BaseWrapperAd implements AdBaseLoaderApi<SplashAdListener> {

    private SplashAdLoaderMgr mSplashAdLoaderMgr;
    private BaseStaticSplashAd mBaseStaticSplashAd;
    /**
     * Kept so that show() renders into the same container the loader was given.
     */
    private ViewGroup adContainer;

    public SplashAd(Context context, String sourceId, String unitId, ViewGroup adContainer, SplashAdOptions options) {
        mSplashAdLoaderMgr = new SplashAdLoaderMgr(context, sourceId, unitId, adContainer, options);
        mSplashAdLoaderMgr.setSplashAdAd(this);
        this.adContainer = adContainer;
    }

    public SplashAd(Context context, String sourceId, String unitId, ViewGroup adContainer, View skipView, SplashAdOptions options) {
        mSplashAdLoaderMgr = new SplashAdLoaderMgr(context, sourceId, unitId, adContainer, skipView, options);
        mSplashAdLoaderMgr.setSplashAdAd(this);
        this.adContainer = adContainer;
    }

    /**
     * Defaults with no splash attached: impressed and destroyed read true; clicked, expired and
     * loaded read false; string getters return "".
     */
    public boolean isImpressed() {
        if (mBaseStaticSplashAd != null) {
            return mBaseStaticSplashAd.isDisplayed();
        }
        return true;
    }

    public boolean isClicked() {
        if (mBaseStaticSplashAd != null) {
            return mBaseStaticSplashAd.isClicked();
        }
        return false;
    }

    public boolean isExpired() {
        if (mBaseStaticSplashAd != null) {
            return mBaseStaticSplashAd.isExpired();
        }
        return false;
    }

    public boolean isDestroyed() {
        if (mBaseStaticSplashAd != null) {
            return mBaseStaticSplashAd.isDestroyed();
        }
        return true;
    }

    @Override
    public String getSource() {
        if (mBaseStaticSplashAd != null) {
            return mBaseStaticSplashAd.sourceTag;
        }
        return "";
    }

    @Override
    public String getSourceType() {
        if (mBaseStaticSplashAd != null) {
            return mBaseStaticSplashAd.sourceTypeTag;
        }
        return "";
    }

    public String getPlacementId() {
        if (mBaseStaticSplashAd != null) {
            return mBaseStaticSplashAd.mPlacementId;
        }
        return "";
    }

    /**
     * Does nothing until a splash ad is attached, and destroy() clears it again, so show() after
     * destroy() does nothing.
     */
    public void show() {
        if (mBaseStaticSplashAd != null) {
            mBaseStaticSplashAd.show(adContainer);
        }
    }

    @Override
    public void load() {
        if (mSplashAdLoaderMgr != null) {
            mSplashAdLoaderMgr.load();
        }
    }

    @Override
    public void setAdListener(SplashAdListener splashAdListener) {
        if (mSplashAdLoaderMgr != null) {
            mSplashAdLoaderMgr.setAdListener(splashAdListener);
        }
    }

    @Override
    public boolean isLoading() {
        return mSplashAdLoaderMgr != null ? mSplashAdLoaderMgr.isLoading() : false;
    }

    /**
     * Unlike the reward handle, this nulls the splash reference, so every query falls back to its
     * no-ad default afterwards.
     */
    @Override
    public void destroy() {
        if (mBaseStaticSplashAd != null) {
            mBaseStaticSplashAd.destroy();
            mBaseStaticSplashAd =null;
        }
    }

    /**
     * Stops the loader and drops it; later load() and setAdListener calls do nothing, and
     * isLoading reports false.
     */
    public void cancel() {
        if (mSplashAdLoaderMgr != null) {
            mSplashAdLoaderMgr.destroy();
            mSplashAdLoaderMgr = null;
        }
    }

    public boolean isAdLoaded() {
        if (mBaseStaticSplashAd != null) {
            return mBaseStaticSplashAd.isAdLoaded();
        }
        return false;
    }

    /**
     * Listeners passed before setBaseStaticSplash are discarded, not kept for later.
     */
    public void setEventListener(SplashEventListener rewardEventListener) {
        if (mBaseStaticSplashAd != null) {
            mBaseStaticSplashAd.setEventListener(rewardEventListener);
        }
    }

    public void setBaseStaticSplash(BaseStaticSplashAd baseStaticSplashAd) {
        mBaseStaticSplashAd = baseStaticSplashAd;
    }

    public void setDownloadEventListener(AdInstallListener rewardDownloadListener) {
        if (mBaseStaticSplashAd != null) {
            mBaseStaticSplashAd.setDownloadEventListener(rewardDownloadListener);
        }
    }
}
