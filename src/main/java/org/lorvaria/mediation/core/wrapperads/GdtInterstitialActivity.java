package org.lorvaria.mediation.core.wrapperads;

import android.app.Activity;
import android.os.Bundle;

import org.lorvaria.mediation.bean.GDTLoadParam;
import org.lorvaria.mediation.core.interstitial.BaseInterstitialAd;
import org.lorvaria.mediation.core.interstitial.BaseStaticInterstitialAd;

/**
 * The Activity the "tx1" interstitial needs: with "ad_status_load" it runs the load handed over
 * through WrapperAdsBridge.putAdLoader, with "ad_status_show" it shows the loaded ad and closes
 * when the ad is dismissed.
 */
public class GdtInterstitialActivity extends Activity {

    private BaseStaticInterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String status = getIntent().getStringExtra("ad_status_key");
        String placementId = getIntent().getStringExtra("placementId");
        if ("ad_status_load".equals(status)) {
            GDTLoadParam loadParam = WrapperAdsBridge.getAdLoader(placementId);
            if (loadParam != null && loadParam.customEventNetwork != null) {
                loadParam.customEventNetwork.loadAd(this, loadParam.adParameter, loadParam.customNetWorkAdListener);
            }
            finish();
        } else if ("ad_status_show".equals(status)) {
            BaseStaticaAdsWrapper wrapper = WrapperAdsBridge.get(placementId);
            if (wrapper == null || wrapper.mStaticInterstitialAd == null) {
                finish();
                return;
            }
            mInterstitialAd = wrapper.mStaticInterstitialAd;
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
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (mInterstitialAd != null) {
            mInterstitialAd.setInnerrEventListener(null);
        }
        super.onDestroy();
    }
}
