/*
 * Builds the game-list request URL. The base address comes from manifest meta-data, and the host
 * package and channel are appended as the query parameters pkg and channel, with null values sent
 * as empty strings. Without the meta-data the URL cannot be built and getUrl throws.
 */
package common.request;

import android.content.Context;
import android.net.Uri;

import org.net.RequestExecutor;
import org.obvabex.common.impl.BaseXalContext;

/**
 * Asks the game-list server for the games promoted to a host package and channel. The server's URL
 * is the manifest meta-data {@link #URL_META_DATA}.
 */
public class GameCenterRequest implements RequestExecutor.Request {

    public static final String URL_META_DATA = "org.cylato.recommend.gamecenter_url";

    private final String packageName;
    private final String channel;

    public GameCenterRequest(String packageName, String channel) {
        this.packageName = packageName;
        this.channel = channel;
    }

    @Override
    public String getUrl(Context context) {
        String base = BaseXalContext.metaString(URL_META_DATA, null);
        if (base == null) {
            throw new IllegalStateException("no " + URL_META_DATA + " in the manifest");
        }
        // Uri.Builder encodes each appended value, so a channel containing spaces or an ampersand
        // stays inside its own parameter.
        return Uri.parse(base).buildUpon()
                .appendQueryParameter("pkg", packageName == null ? "" : packageName)
                .appendQueryParameter("channel", channel == null ? "" : channel)
                .build().toString();
    }
}
