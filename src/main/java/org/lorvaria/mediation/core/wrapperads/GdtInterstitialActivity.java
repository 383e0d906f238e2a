/*
 * Routes each launch by its "ad_status_key" extra. A load run starts the adapter's load and
 * finishes immediately, a show run defers to the parent, and any other value finishes at once.
 */
package org.lorvaria.mediation.core.wrapperads;

import org.lorvaria.mediation.bean.GDTLoadParam;

/**
 * The Activity the "tx1" interstitial needs: with "ad_status_load" it runs the load handed over
 * through WrapperAdsBridge.putAdLoader, with "ad_status_show" it shows the loaded ad and closes
 * when the ad is dismissed.
 */
public class GdtInterstitialActivity extends InterstitialAdActivity {

    @Override
    protected void showAd(String placementId) {
        String status = getIntent().getStringExtra("ad_status_key");
        if ("ad_status_load".equals(status)) {
            GDTLoadParam loadParam = WrapperAdsBridge.getAdLoader(placementId);
            if (loadParam != null && loadParam.customEventNetwork != null) {
                loadParam.customEventNetwork.loadAd(this, loadParam.adParameter, loadParam.customNetWorkAdListener);
            }
            // The load is only started here; the Activity closes right away whether or not
            // loadParam was found.
            finish();
        } else if ("ad_status_show".equals(status)) {
            super.showAd(placementId);
        } else {
            finish();
        }
    }
}
