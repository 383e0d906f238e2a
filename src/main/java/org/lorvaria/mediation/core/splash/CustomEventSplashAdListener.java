/*
 * Callback through which a splash source delivers either the loaded ad or a failure.
 * BaseStaticSplashAd always passes false for isUpdateLoaded and null for adOrder.
 */
package org.lorvaria.mediation.core.splash;

import org.lorvaria.mediation.core.base.CustomNetWorkAdListener;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.loader.model.AdOrder;

public interface CustomEventSplashAdListener extends CustomNetWorkAdListener<BaseStaticSplashAd> {
    void onAdLoaded(BaseStaticSplashAd nativeAd, boolean isUpdateLoaded);

    void onAdFailed(AdErrorCode adErrorCode, AdOrder adOrder);

}
