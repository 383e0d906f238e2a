/*
 * Owns one WebView with JavaScript and DOM storage switched on, and routes its navigation. http
 * and https pages stay in the view, and other schemes go to SspAdClickHelper.openWebDeepLink with
 * the current offer. The offer and the event helper can be changed, so a wrapper preloaded for an
 * offer can be handed to a later Activity. That Activity then sets the helper that receives the
 * page load results.
 */
package org.lorvaria.ssplib

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import org.lorvaria.ssplib.webtrack.SspWebEventHepler

/**
 * The landing page's WebView: http(s) pages load in it, any other scheme is opened as a deep
 * link; page load results go to the web event helper.
 */
class SspWebViewWrapper(context: Context,
                        private var mAdOffer: SspAdOffer?,
                        internal var eventHelper: SspWebEventHepler?) {

    @SuppressLint("SetJavaScriptEnabled")
    val webView: WebView = WebView(context).apply {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = InnerWebViewClient()
    }

    fun setMAdOffer(adOffer: SspAdOffer?) {
        mAdOffer = adOffer
    }

    fun prepare(url: String) {
        webView.loadUrl(url)
    }

    fun destroy() {
        (webView.parent as? android.view.ViewGroup)?.removeView(webView)
        webView.destroy()
    }

    private inner class InnerWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val url = request.url.toString()
            // Returning false lets the WebView load web links itself. Returning true means the
            // link was handled outside, for example a "market:" link opened as a deep link.
            if (isWebUrl(url)) return false
            SspAdClickHelper.openWebDeepLink(view.context, url, mAdOffer)
            return true
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Remembers the URL of the page being loaded, so the helper's later reports refer to
            // it.
            eventHelper?.webUrl = url
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            eventHelper?.logWebLoadStatusEvents(mAdOffer, "success", "")
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            super.onReceivedError(view, request, error)
            // Only main-frame failures are reported; a failed image or script on the page is
            // ignored. The code is sent as the WebViewClient error constant in text form.
            if (request.isForMainFrame) {
                eventHelper?.logWebLoadStatusEvents(mAdOffer, "fail", error.errorCode.toString())
            }
        }
    }

    companion object {
        @JvmStatic
        fun isWebUrl(url: String?): Boolean {
            val scheme = Uri.parse(url ?: return false).scheme ?: return false
            return scheme.equals("http", true) || scheme.equals("https", true)
        }
    }
}
