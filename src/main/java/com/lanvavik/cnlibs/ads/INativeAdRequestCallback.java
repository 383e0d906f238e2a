package com.lanvavik.cnlibs.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 广告请求失败回调, 禁止实现该接口
 */
public interface INativeAdRequestCallback {
    /**
     * 请求广告失败回调，用于最后一次数据模拟
     *
     * @param posId     广告位ID
     * @param path      广告位路径
     * @param flag      广告位路径标识
     * @param action    事件动作
     * @param source    广告位外部来源，如push,bootstrap等
     * @param failInfo  失败信息
     * @param isLastErr 是否最后一次错误（某个广告策略最后一个IAdLoader失败）
     */
    void onAdRequestFailed(@Nullable final String posId,
                           @Nullable final String path,
                           @Nullable final String flag,
                           @NonNull final String action,
                           @Nullable final String source,
                           @Nullable final String failInfo,
                           final boolean isLastErr);

}
