/*
 * Extends NativeAdListener with the same three callbacks redeclared unchanged. It adds
 * onAdFailLast, which receives only an AdErrorCode, unlike onAdFail, which also gets an optional
 * AdOrder.
 */
package org.lorvaria.mediation.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.loader.model.AdOrder;
import org.lorvaria.mediation.openapi.NativeAd;

public interface NativeAdWapperListener extends NativeAdListener {


    @Override
    void onAdLoaded(@NonNull NativeAd ad, boolean isCache);

    

    @Override
    void onAdFail(@NonNull AdErrorCode errorCode, @Nullable AdOrder adData);

    
    @Override
    void onRealRequest(@Nullable AdOrder adData);

    void onAdFailLast(@NonNull AdErrorCode errorCode);
}
