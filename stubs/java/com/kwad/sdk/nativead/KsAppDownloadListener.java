package com.kwad.sdk.nativead;

/** Stand-in for Kuaishou KsAdSDK's KsAppDownloadListener: an app download's progress. */
public interface KsAppDownloadListener {
    void onIdle();

    void onProgressUpdate(int progress);

    void onDownloadFinished();

    void onInstalled();
}
