package com.lanvavik.cnlibs.ads;

import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

/**
 * 广告绑定类
 */
public interface INativeAdViewBinder {
    /**
     * 设置标题
     *
     * @param viewId 标题Id
     * @return Binder
     */
    @NonNull
    INativeAdViewBinder setTitleViewId(@IdRes int viewId);

    /**
     * 设置描述
     *
     * @param viewId 描述Id
     * @return Binder
     */
    @NonNull
    INativeAdViewBinder setDescriptionViewId(@IdRes int viewId);

    /**
     * 设置按钮
     *
     * @param viewId 按钮Id
     * @return Binder
     */
    @NonNull
    INativeAdViewBinder setButtonViewId(@IdRes int viewId);

    /**
     * 设置图标, 比如Banner_size_image
     *
     * @param viewId 图标Id
     * @return Binder
     */
    @NonNull
    INativeAdViewBinder setIconViewId(@IdRes int viewId);

    /**
     * 设置Media
     *
     * @param viewId MediaId
     * @return Binder
     */
    @NonNull
    INativeAdViewBinder setMediaViewId(@IdRes int viewId);

    /**
     * 设置AdChoiceViewGroupId
     *
     * @param viewId AdChoiceViewGroupId
     * @return Binder
     */
    @NonNull
    INativeAdViewBinder setAdChoiceViewGroupId(@IdRes int viewId);

    /**
     * 设置绑定的容器根布局
     *
     * @param containerView 容器根布局
     */
    @NonNull
    INativeAdViewBinder setContainerView(@NonNull final ViewGroup containerView);

    /**
     * 开始绑定
     */
    void bind();
}
