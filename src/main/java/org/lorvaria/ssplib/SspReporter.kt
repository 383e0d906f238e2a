/*
 * Builds and sends ssplib's statistics events. A Factory method picks the action name and the
 * fields for that step, a Builder collects them in a Bundle, and report() adds the offer's common
 * fields and logs everything under one event id. The order is always: a Factory call, any chained
 * setters, then report(); nothing is sent before report().
 */
package org.lorvaria.ssplib

import android.os.Bundle
import org.stats.core.EventLogger

/**
 * Reports an offer's life (acquired, shown, clicked, downloaded, installed, tracked) to the app's
 * statistics as one event per step, with the offer's placement, session id and click type.
 */
object SspReporter {
    /**
     * Statistics event id of every ssplib report.
     */
    const val XCLN_SSP_AD_EVENT = 84018036

    /**
     * Bound to one offer. Each method returns a new Builder, so reports for different steps never
     * share a Bundle. Outcome flags become "ok" or "fail", and durations go out as decimal text,
     * so spendSeconds 42 is sent as "42".
     */
    class Factory(private val offer: SspAdOffer) {
        fun newAcquire() = Builder(offer, "acquire")
        fun newVideoDisplay(resultCode: String) = Builder(offer, "video_display").extra1(resultCode)
        /** [deepLinkInfo], [appInstallInfo] and [startAppList] describe how a deep link click went. */
        fun newClickAction(operation: String, deepLinkInfo: String, appInstallInfo: String, startAppList: String, result: Boolean) =
                Builder(offer, "click_action").extra1(operation).extra2(deepLinkInfo).put("app_install_s", appInstallInfo)
                        .put("start_app_list_s", startAppList).result(result)
        fun newClickAction(operation: String, result: Boolean) = Builder(offer, "click_action").extra1(operation).result(result)
        fun newCloseTracker(result: Boolean) = Builder(offer, "close").result(result)
        fun newClickTrack(result: Boolean) = Builder(offer, "click_track").result(result)
        fun newVideoPlayTrack(result: Boolean) = Builder(offer, "video_play_track").result(result)
        fun newImpressionTrack(result: Boolean) = Builder(offer, "impression_track").result(result)
        fun newDownloadStart() = Builder(offer, "download_start")
        fun newDownloaded(result: Boolean, spendSeconds: Long) = Builder(offer, "downloaded").result(result).put("spend_seconds_s", spendSeconds.toString())
        fun newInstalled(spendSeconds: Long) = Builder(offer, "installed").put("spend_seconds_s", spendSeconds.toString())
        fun newWebDeepLinkResult(result: Boolean) = Builder(offer, "web_deep_link").result(result)
    }

    /**
     * The constructor is internal, so outside the module Builders are made only through Factory.
     */
    class Builder internal constructor(private val offer: SspAdOffer, private val action: String) {
        private val bundle = Bundle()

        fun extra1(value: String): Builder = apply { bundle.putString("extra1_s", value) }
        fun extra2(value: String): Builder = apply { bundle.putString("extra2_s", value) }
        internal fun put(key: String, value: String): Builder = apply { bundle.putString(key, value) }
        /**
         * Every value goes in as a String, including the outcome.
         */
        internal fun result(value: Boolean): Builder = apply { bundle.putString("result_code_s", if (value) "ok" else "fail") }

        /**
         * The common fields are written last, so a put() with one of their keys made before
         * report() is overwritten, and the action always comes from the Factory method. Calling
         * report() twice logs the same Bundle twice.
         */
        fun report() {
            bundle.putString("action_s", action)
            bundle.putString("ad_placement_id_s", offer.adPlacementId)
            // The offer's uuid is sent under this key as the session id.
            bundle.putString("sesson_id_s", offer.uuid)
            bundle.putString("click_type_s", offer.clickType)
            bundle.putString("accept_id_s", offer.mAcceptId)
            EventLogger.getInstance().logEvent(XCLN_SSP_AD_EVENT, bundle)
        }
    }
}
