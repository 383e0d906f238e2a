/*
 * Extends SplashAdListener with its three callbacks redeclared unchanged. It adds onAdFailLast,
 * which carries only an AdErrorCode and no AdOrder.
 */
package org.lorvaria.mediation.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.loader.model.AdOrder;
import org.lorvaria.mediation.openapi.SplashAd;

public interface SplashAdWapperListener extends SplashAdListener {


    @Override
    void onAdLoaded(@NonNull SplashAd ad, boolean isCache);

    

    @Override
    void onAdFail(@NonNull AdErrorCode errorCode, @Nullable AdOrder adData);

    
    @Override
    void onRealRequest(@Nullable AdOrder adData);

    void onAdFailLast(@NonNull AdErrorCode errorCode);
}
