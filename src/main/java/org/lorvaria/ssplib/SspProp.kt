/*
 * Gives ssplib its settings from one prop file. Every getter asks PropFile again on each read
 * rather than holding a value here, and falls back to the default written in code when the key is
 * missing. The comma lists come back as raw text for callers to split, except the reward click
 * list, which is matched here.
 */
package org.lorvaria.ssplib

/**
 * ssplib's settings, read through PropFile from the prop file PROP_FILE (the app's assets, or the
 * newer copy the cloud delivered).
 */
object SspProp {
    const val PROP_FILE = "ssp_config.prop"

    /** Where ad requests are POSTed. */
    val serverUrl: String
        get() = PropFile.INSTANCE.get(PROP_FILE, "server_url", "")

    /** Comma list of "scheme:...:appName" entries matched against deep links. */
    val getDeepLinkSchemeAppNameMatch: String
        get() = PropFile.INSTANCE.get(PROP_FILE, "deep_link_scheme_app_name", "")

    /** Comma list of "placementId:value"; "0" reports a video impression as soon as the view is drawn. */
    val getTrackImpressWhenDisplayStr: String
        get() = PropFile.INSTANCE.get(PROP_FILE, "track_impress_when_display", "0")

    /** Comma list of "placementId:millis": how long a video plays before its impression is reported. */
    val getMediaViewStartPlayImpressTimeWithId: String
        get() = PropFile.INSTANCE.get(PROP_FILE, "media_view_start_play_impress_time", "0")

    /** True when the placement is listed in the comma list "reward_click_track_with_video". */
    fun isRewardClickTrackWithVideo(placementId: String): Boolean {
        // Entries are compared whole and without trimming: for "p1,p2" the id "p2" matches, but
        // "p" and " p2" do not.
        return PropFile.INSTANCE.get(PROP_FILE, "reward_click_track_with_video", "")
                .split(",").contains(placementId)
    }
}
