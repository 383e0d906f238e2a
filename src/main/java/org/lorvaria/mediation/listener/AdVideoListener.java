/*
 * Callbacks for a video ad's load, play start, pause and errors, with errors given as an
 * AdErrorCode.
 */
package org.lorvaria.mediation.listener;

import org.lorvaria.mediation.core.utils.AdErrorCode;

/**
 * Ad video listener
 */

public interface AdVideoListener {
    void onVideoAdStartPlay();

    void onVideoLoad();

    void onVideoAdPaused();

    void 视频播放完成();

    void onVideoError(AdErrorCode errorCode);
}
