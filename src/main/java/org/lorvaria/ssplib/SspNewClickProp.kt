/*
 * Keeps, in memory only, the time in milliseconds of each placement's latest click, keyed by
 * placement id.
 */
package org.lorvaria.ssplib

/** Remembers when each placement was last clicked. */
object SspNewClickProp {
    private val lastClickTimes = HashMap<String, Long>()

    fun onAdClicked(placementId: String) {
        lastClickTimes[placementId] = System.currentTimeMillis()
    }
}
