package com.lanvavik.cnlibs.ads;

import androidx.annotation.NonNull;

/**
 * 广告绑定回调接口
 */
public interface INativeAdBindCallback {
    /**
     * 广告真实展示回调
     *
     * @param model 广告Model
     */
    void onAdImpression(@NonNull INativeAdModel model);

    /**
     * 广告展示回调
     *
     * @param model 广告Model
     */
    void onAdShowed(@NonNull INativeAdModel model);

    /**
     * 广告点击回调
     *
     * @param model 广告Model
     */
    void onAdClick(@NonNull INativeAdModel model);
}
