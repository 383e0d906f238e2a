/*
 * Extends InterstitialAdListener, redeclaring its three callbacks with the same signatures. It
 * adds onAdFailLast, which takes only an AdErrorCode and no AdOrder.
 */
package org.lorvaria.mediation.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.loader.model.AdOrder;
import org.lorvaria.mediation.openapi.InterstitialAd;

public interface InterstitialAdWapperListener extends InterstitialAdListener {
    
    @Override
    void onAdLoaded(@NonNull InterstitialAd ad, boolean isCache);
    

    @Override
    void onAdFail(@NonNull AdErrorCode errorCode, @Nullable AdOrder adData);

    
    @Override
    void onRealRequest(@Nullable AdOrder adData);

    void onAdFailLast(@NonNull AdErrorCode errorCode);
}
