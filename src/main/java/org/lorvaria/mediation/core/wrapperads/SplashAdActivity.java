/*
 * Shows, in its own Activity, the splash ad of the BaseStaticaAdsWrapper that WrapperAdsBridge
 * returns for the Intent's placement id. onCreate gets a container from SplashViewHelper, forwards
 * clicks and impressions to the wrapper's InterstitialEventListener and shows the ad in the
 * container. onDestroy detaches the listener and releases the container, so the ad's callbacks
 * last only as long as this Activity.
 */
package org.lorvaria.mediation.core.wrapperads;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.lorvaria.mediation.core.splash.BaseStaticSplashAd;
import org.lorvaria.mediation.listener.InterstitialEventListener;
import org.lorvaria.mediation.listener.SplashEventListener;

/**
 * Shows a splash ad loaded as an interstitial (handed over through WrapperAdsBridge under the
 * "placementId" extra) full screen. Its events go to the wrapper's interstitial listener; a skip
 * or the end of its countdown dismisses it and closes the Activity.
 */
public class SplashAdActivity extends Activity {

    private String mPlacementId;
    private BaseStaticSplashAd mSplashAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlacementId = getIntent().getStringExtra("placementId");
        BaseStaticaAdsWrapper wrapper = WrapperAdsBridge.get(mPlacementId);
        // With no wrapper or no splash ad, the Activity closes before it sets any content.
        // mSplashAd stays null, so onDestroy only releases the view.
        if (wrapper == null || wrapper.mStaticSplashAd == null) {
            finish();
            return;
        }
        FrameLayout container = SplashViewHelper.createView(this, mPlacementId);
        // The helper may return a view that still sits in an earlier parent. setContentView throws
        // for a view that already has a parent, so the view is detached first.
        if (container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        setContentView(container);
        final InterstitialEventListener wrapperListener = wrapper.getWrapperEventListener();
        mSplashAd = wrapper.mStaticSplashAd;
        mSplashAd.setEventListener(new SplashEventListener() {
            @Override
            public void onAdClicked() {
                if (wrapperListener != null) {
                    wrapperListener.onAdClicked();
                }
            }

            @Override
            public void onAdImpressed() {
                if (wrapperListener != null) {
                    wrapperListener.onAdImpressed();
                }
            }

            @Override
            public void onAdSkip() {
                dismiss(wrapperListener);
            }

            @Override
            public void onAdTimeOver() {
                dismiss(wrapperListener);
            }
        });
        mSplashAd.show(container);
    }

    /**
     * Skip and time-over both end here. The wrapper hears onAdDismissed when it has a listener,
     * and the Activity finishes either way.
     */
    private void dismiss(InterstitialEventListener wrapperListener) {
        if (wrapperListener != null) {
            wrapperListener.onAdDismissed();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Clearing the listener keeps a late splash event from calling dismiss or the wrapper
        // listener after the Activity is gone.
        if (mSplashAd != null) {
            mSplashAd.setEventListener(null);
        }
        SplashViewHelper.releaseView(mPlacementId);
        super.onDestroy();
    }
}
