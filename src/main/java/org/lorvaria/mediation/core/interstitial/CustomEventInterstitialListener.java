/*
 * Callback through which a loading interstitial reports its result: the loaded ad with a cache
 * flag, or an error code with an ad order, which the base class passes as null.
 */
package org.lorvaria.mediation.core.interstitial;

import org.lorvaria.mediation.core.base.CustomNetWorkAdListener;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.loader.model.AdOrder;

public interface CustomEventInterstitialListener extends
                 CustomNetWorkAdListener<BaseStaticInterstitialAd> {

    void onAdLoaded(BaseStaticInterstitialAd contentAd, boolean fromCache);

    void onAdFailed(AdErrorCode errorCode, AdOrder adOrder);
}
