package org.lorvaria.mediation.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lorvaria.mediation.core.base.AdLoaderWrapperListener;
import org.lorvaria.mediation.core.utils.AdErrorCode;
import org.lorvaria.mediation.loader.model.AdOrder;
import org.lorvaria.mediation.openapi.NativeAd;

/**
 * 原生广告监听
 */
public interface NativeAdListener extends AdLoaderWrapperListener<NativeAd> {

    /**
     * ad请求成功回调
     * @param isCache  是否时缓存的ad
     */
    void onAdLoaded(@NonNull NativeAd ad, boolean isCache);



    /**
     * ad请求失败/异常/错误回调
     * @param errorCode 错误类型
     * @param adData 错误的ad信息 可空
     */
    @Override
    void onAdFail(@NonNull AdErrorCode errorCode, @Nullable AdOrder adData);


    /***
     * 返回真实请求adData数据
     */
    @Override
    void onRealRequest(@Nullable AdOrder adData);
}
