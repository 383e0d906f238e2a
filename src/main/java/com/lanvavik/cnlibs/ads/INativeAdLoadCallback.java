package com.lanvavik.cnlibs.ads;

import androidx.annotation.NonNull;

/**
 * 广告加载回调接口
 */
public interface INativeAdLoadCallback {
    /**
     * 广告加载回调
     *
     * @param model       广告Model
     * @param fromMemable 数据是否从内存中获取
     */
    void onAdLoaded(@NonNull final INativeAdModel model, boolean fromMemable);

    /**
     * 全部广告失败回调
     *
     * @param msg 失败消息
     */
    void onAdFailedAll(String msg);
}
