/*
 * Request settings supplied when loading ads: count, size, source timeout, deep-link support,
 * mute.
 */
package org.lorvaria.mediation.core;

import org.lorvaria.mediation.bean.AdSize;

/**
 * 基本的广告参数配置
 */
public interface AdOptions {
    int getAdCount();

    AdSize getAdSize();

    long getSourceTimeout();

    boolean isSupportDeepLink();

    boolean isMuted();
}
