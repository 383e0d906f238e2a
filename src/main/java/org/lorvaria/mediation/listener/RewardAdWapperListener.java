/*
 * Extends RewardAdListener, redeclaring its three callbacks with unchanged signatures and adding
 * onAdFailLast.
 */
package org.lorvaria.mediation.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.loader.model.AdOrder;
import org.lorvaria.mediation.openapi.RewardVideoAd;

public interface RewardAdWapperListener  extends RewardAdListener {


    @Override
    void onAdLoaded(@NonNull RewardVideoAd ad, boolean isCache);

    /**
     * ad请求失败/异常/错误回调
     *
     * @param errorCode 错误类型
     * @param adData    错误的ad信息 可空
     */
    @Override
    void onAdFail(@NonNull AdErrorCode errorCode, @Nullable AdOrder adData);

    /***
     * 返回真实请求adData数据
     */
    @Override
    void onRealRequest(@Nullable AdOrder adData);
    /**
     * Declared only here; it takes an AdErrorCode without the AdOrder that onAdFail receives.
     */
    void onAdFailLast(@NonNull AdErrorCode errorCode);
}
