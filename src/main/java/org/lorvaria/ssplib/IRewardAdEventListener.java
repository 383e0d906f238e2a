/*
 * onAdReward grants the reward; the other three follow display, close and click.
 */
package org.lorvaria.ssplib;

/**
 * Events of a shown reward video, on the main thread.
 */
public interface IRewardAdEventListener {
    /** The video played to its end. */
    void onAdReward();

    void onAdDisplay();

    void onAdClose();

    void onAdClick();
}
