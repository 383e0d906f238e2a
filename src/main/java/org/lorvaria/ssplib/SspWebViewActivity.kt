/*
 * Opens an offer's landing URL full screen. start() parks the offer in a static map under its uuid
 * and passes the URL and that key in the Intent. onCreate claims the offer, logs the click, and
 * then either reuses the offer's preloaded SspWebViewWrapper or builds and loads a new one. A
 * blank URL closes the Activity before anything is logged.
 */
package org.lorvaria.ssplib

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import org.lorvaria.ssplib.webtrack.SspWebEventHepler

/**
 * Shows an offer's landing page. A page the offer preloaded (SspAdClickHelper.prepare) is shown
 * as it is; any other is loaded here.
 */
class SspWebViewActivity : Activity() {

    private var mWrapper: SspWebViewWrapper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra(EXTRA_URL)
        if (url.isNullOrBlank()) {
            finish()
            return
        }
        // The offer is null when start() got none or the entry was already claimed. In that case a
        // new wrapper loads the URL and the events carry no offer.
        val offer = synchronized(sOffers) { sOffers.remove(intent.getStringExtra(EXTRA_OFFER_ID)) }
        val eventHelper = SspWebEventHepler()
        eventHelper.logWebClickEvents(offer, url)

        val preloaded = offer?.webViewPreloadWrapper
        val wrapper: SspWebViewWrapper
        // A preloaded page serves only the offer's click URL. For any other URL the preload stays
        // on the offer and a new wrapper is built.
        if (preloaded != null && url == offer.adClickUrl) {
            // Detaching the preload from the offer means only this Activity uses it, and it is
            // destroyed together with this Activity.
            offer.webViewPreloadWrapper = null
            wrapper = preloaded
            wrapper.eventHelper = eventHelper
        } else {
            wrapper = SspWebViewWrapper(this, offer, eventHelper)
            wrapper.prepare(url)
        }
        mWrapper = wrapper
        setContentView(wrapper.webView)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val webView = mWrapper?.webView
        // Back steps through the page history first and closes the Activity only when there is no
        // history left.
        if (webView != null && webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        mWrapper?.destroy()
        mWrapper = null
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_URL = "ssp_web_url"
        private const val EXTRA_OFFER_ID = "ssp_web_offer_id"
        /**
         * Keyed by offer uuid and guarded by synchronizing on the map itself.
         */
        private val sOffers = HashMap<String, SspAdOffer>()

        @JvmStatic
        fun start(context: Context, url: String, adOffer: SspAdOffer?) {
            val intent = Intent(context, SspWebViewActivity::class.java).putExtra(EXTRA_URL, url)
            if (adOffer != null) {
                synchronized(sOffers) { sOffers[adOffer.uuid] = adOffer }
                intent.putExtra(EXTRA_OFFER_ID, adOffer.uuid)
            }
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
