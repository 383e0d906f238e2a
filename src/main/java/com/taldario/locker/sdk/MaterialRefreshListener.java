/*
 * Callbacks a pull-to-refresh view fires when refreshing starts and finishes.
 */
package com.taldario.locker.sdk;

/**
 * 下拉刷新监听器
 */
interface MaterialRefreshListener {
    /**
     * 刷新时触发回调
     */
    void onRefresh();
    void onFinish();
}
