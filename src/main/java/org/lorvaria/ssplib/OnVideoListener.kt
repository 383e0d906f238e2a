/*
 * Ten callbacks: start, pause, replay, completion, click, mute toggles, and the quarter, half and
 * three-quarter marks.
 */
package org.lorvaria.ssplib

/** Playback events of the video views. */
interface OnVideoListener {
    fun onVideoStart()
    fun onVideoPause()
    fun onVideoReplay()
    fun onVideoComplete()
    fun onVideoClick()
    fun onVideoMute()
    fun onVideoUnMute()
    fun onVideoOneQuarter()
    fun onVideoMiddle()
    fun onVideoThreeQuarter()
}
