/*
 * SspNativeAd passes WIFI_AUTO_DISPLAY to MediaView.startVideo.
 */
package org.lorvaria.ssplib

/** When MediaView starts playing: only on Wi-Fi, always, or only when asked. */
enum class DisplayType {
    WIFI_AUTO_DISPLAY, AUTO_DISPLAY, NOT_AUTO_DISPLAY
}
