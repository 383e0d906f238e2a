/*
 * Lazily reads the default WebView user agent from the XalContext context and caches it in the
 * volatile ua field.
 */
package org.lorvaria.ssplib.util;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.obvabex.common.XalContext;

public class WebViews {
    public static volatile String ua;

    public static String getUserAgent() {
        // The null check is not locked, so concurrent first calls may each run init, and the last
        // write is the one kept.
        if (ua == null) {
            init();
        }
        return ua;
    }

    public static void init() {
        Context context = XalContext.getContext();
        // On API 17 and later the static getter avoids creating a WebView. Older builds create a
        // temporary WebView, read its user agent and destroy it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ua = WebSettings.getDefaultUserAgent(context);
        } else {
            WebView webView = new WebView(context);
            ua = webView.getSettings().getUserAgentString();
            webView.destroy();
        }
    }
}
