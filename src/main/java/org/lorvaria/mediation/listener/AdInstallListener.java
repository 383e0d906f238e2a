/*
 * Callbacks for an ad's app download and install; pause and active carry no file name.
 */
package org.lorvaria.mediation.listener;

/**
 * 广告下载安装监听
 */
public interface AdInstallListener {

    /**
     * 下载开始监听
     */
    void onDownloadStart(String fileName);

    void onDownloadFailed(String fileName);

    /**
     * 暂停下载监听
     */
    void onDownloadPaused();

    void onDownloadFinished(String fileName);

    void onDownloadActive();

    void onInstalled(String fileName);
}
