/*
 * At creation, looks up the wrapper by placement id, installs an inner listener whose dismissal
 * closes the Activity, then calls show. onDestroy detaches that listener. Subclasses override
 * showAd to change what happens at creation.
 */
package org.lorvaria.mediation.core.wrapperads;

import android.app.Activity;
import android.os.Bundle;

import org.lorvaria.mediation.core.interstitial.BaseInterstitialAd;
import org.lorvaria.mediation.core.interstitial.BaseStaticInterstitialAd;

/**
 * Hosts an interstitial handed over through WrapperAdsBridge under the "placementId" extra: shows
 * it and closes when the ad is dismissed.
 */
public class InterstitialAdActivity extends Activity {

    /**
     * Set only when a wrapper was found, so onDestroy can tell whether a listener was installed.
     */
    private BaseStaticInterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showAd(getIntent().getStringExtra("placementId"));
    }

    /** Shows the interstitial handed over under this placement id, or closes. */
    protected void showAd(String placementId) {
        BaseStaticaAdsWrapper wrapper = WrapperAdsBridge.get(placementId);
        if (wrapper == null || wrapper.mStaticInterstitialAd == null) {
            finish();
            return;
        }
        mInterstitialAd = wrapper.mStaticInterstitialAd;
        // Installed before show, so a dismissal during show still finishes this Activity; clicks
        // and impressions do nothing here.
        mInterstitialAd.setInnerrEventListener(new BaseInterstitialAd.InnerEventListener() {
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdImpressed() {
            }

            @Override
            public void onAdDismissed() {
                finish();
            }
        });
        mInterstitialAd.show();
    }

    @Override
    protected void onDestroy() {
        if (mInterstitialAd != null) {
            // Detaching stops the ad from calling finish on a destroyed Activity.
            mInterstitialAd.setInnerrEventListener(null);
        }
        super.onDestroy();
    }
}
