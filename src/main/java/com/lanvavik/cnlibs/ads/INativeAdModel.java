package com.lanvavik.cnlibs.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 广告数据接口，请不要自己实现该接口
 */
public interface INativeAdModel {
    /**
     * 广告加载逻辑是否可用, 广告可在列表模式下使用
     *
     * @return true为可用
     */
    boolean isValid();

    /**
     * 广告来源
     *
     * @return 广告来源
     */
    @NonNull
    String getAdSource();

    /**
     * 广告位ID
     *
     * @return 广告位ID
     */
    @NonNull
    String getAdPositionId();

    /**
     * 广告类型
     *
     * @return 广告类型
     */
    @NonNull
    String getAdType();

    /**
     * 如果是Interstitial，placementId和AdPositionId相同
     * 如果是Native, placementId和AdSource相同
     *
     * @return placementId
     */
    @NonNull
    String getPlacementId();

    /**
     * 获取标题
     *
     * @return 标题
     */
    @Nullable
    String getTitle();

    /**
     * 获取绑定类
     *
     * @return 绑定类
     */
    @NonNull
    INativeAdViewBinder getViewBinder();

    /**
     * 添加广告绑定的回调，如果广告绑定结束，或是广告隐藏，都会被取消全部回调接口
     *
     * @param callback 回调
     */
    void addAdBindCallback(@NonNull final INativeAdBindCallback callback);

    /**
     * 界面再次可见时，显示, 主要用于上报
     */
    void onRebind();

    /**
     * 广告消失
     *
     * @param failInfo 广告失败信息
     */
    void adGone(@Nullable String failInfo);

    /**
     * 广告消失, 兼容旧版本
     */
    @Deprecated
    void adGone();

    /**
     * 释放引用
     */
    void destroy();
}
