/*
 * Runs every tracking call on one single-thread executor, so URLs are requested one at a time in
 * the order they were submitted, across all callers. The three offer methods fill in macros
 * through the offer and send each URL's result to the matching offer callback. doTrack sends the
 * URLs unchanged and reports nothing.
 */
package org.lorvaria.ssplib

import android.util.Log
import java.util.concurrent.Executors

/**
 * Calls an offer's tracking URLs off the main thread, macros filled in, and reports each result
 * back to the offer.
 */
object SspAdTrack {
    private val executor = Executors.newSingleThreadExecutor()

    fun doTrackImpression(offer: SspAdOffer, urls: List<String>) {
        touchAll(offer.replaceUrlMacro(urls)) { url, ok, code -> offer.onImpressionTracked(url, ok, code) }
    }

    fun doTrackClick(offer: SspAdOffer, urls: List<String>) {
        touchAll(offer.replaceUrlMacro(urls)) { url, ok, code -> offer.onClickTracked(url, ok, code) }
    }

    fun doTrackVideoPlayProgress(offer: SspAdOffer, urls: List<String>) {
        touchAll(offer.replaceUrlMacro(urls)) { url, ok, code -> offer.onVideoProgressTracked(url, ok, code) }
    }

    fun doTrack(urls: List<String>) {
        touchAll(urls, null)
    }

    private fun touchAll(urls: List<String>, result: ((String, Boolean, String) -> Unit)?) {
        // filter returns a new list without blank URLs, so later changes to the caller's list
        // never reach the task. If every URL is blank, nothing is submitted.
        val copy = urls.filter { it.isNotBlank() }
        if (copy.isEmpty()) return
        executor.execute {
            for (url in copy) {
                val code = SspHttpRequest.INSTANCE.doTouchReBackCode(url)
                val ok = SspHttpRequest.INSTANCE.isTrackCodeOk(code)
                if (DEBUG) Log.d("SspLibAA", "SspAdTrack -> $url: $code")
                // The callback runs on the executor thread, not the main thread.
                result?.invoke(url, ok, code.toString())
            }
        }
    }
}
