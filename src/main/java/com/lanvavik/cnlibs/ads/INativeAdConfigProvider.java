package com.lanvavik.cnlibs.ads;

import androidx.annotation.NonNull;

/**
 * 广告加载和绑定配置文件
 */
public interface INativeAdConfigProvider {
    /**
     * 1.56:1 宽高比
     */
    int SIZE_156 = 156;
    /**
     * 1.78:1 宽高比
     */
    int SIZE_178 = 178;
    /**
     * 默认宽高比
     */
    int SIZE_USE_DEFAULT = 0;

    /**
     * 获取广告位ID
     *
     * @return 广告位ID
     */
    @NonNull
    String getAdPositionId();

    /**
     * 获取广告请求策略
     *
     * @return 策略
     */
    @NonNull
    String getAdStrategy();

    /**
     * 获取广告缓存Key
     *
     * @return key
     */
    @NonNull
    String getAdCacheTag();

    /**
     * 获取广告图片宽高比 1.56:1为{@link #SIZE_156}, 1.78:1为{@link #SIZE_178}
     *
     * @return 广告图片宽高比
     */
    int getAdImageAspectRatio();

    /**
     * 广告加载失败是否尝试加载备用广告位
     *
     * @return true為加載備用廣告
     */
    boolean isCircularLoad();

    /**
     * 广告上报
     *
     * @return 广告上报类
     */
    @NonNull
    AdReporter.Factory getAdReporter();

    /**
     * 广告位宽度，如果为0, 就全屏宽度，减margin
     *
     * @return 广告位宽度，如果为0, 就全屏宽度，减margin
     */
    int getAdPositionWidthDp();

    /**
     * 广告位距屏幕边缘的外边距, 未指定广告位宽度时使用
     *
     * @return 外边距
     */
    int getScreenMarginDp();
}
