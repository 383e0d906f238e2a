package org.lorvaria.ssplib.host;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.BindException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Starts the SSP server stand-in for the tests (once per test JVM, stopped when it ends) and points
 * the app's server URL setting at it: it takes the loopback port the app's ssp_config.prop names,
 * or any free port when that one is taken, and then delivers ssp_config.prop with that URL as the
 * cloud would (files/xal_cloud, which the base library reads before the assets). Each test also
 * gets a new Glide (see resetGlide).
 */
public final class SspHost {
    public static final int DEFAULT_PORT = 38713;
    private static SspServerStandIn sServer;

    private SspHost() {
    }

    public static synchronized SspServerStandIn start(Context context) throws IOException {
        resetGlide();
        if (sServer == null) {
            File offers = resource("/ssp/offers.json");
            File media = resource("/ssp/media/main.png").getParentFile();
            SspServerStandIn server;
            try {
                server = new SspServerStandIn(DEFAULT_PORT, offers, media);
            } catch (BindException e) {
                server = new SspServerStandIn(0, offers, media);
            }
            server.start();
            final SspServerStandIn started = server;
            Runtime.getRuntime().addShutdownHook(new Thread(started::stop));
            sServer = server;
        }
        File dir = new File(context.getFilesDir(), "xal_cloud");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "ssp_config.prop"))) {
            out.write(("server_url=" + sServer.host() + "/ssp/ad\n"
                    + "track_impress_when_display=0\nmedia_view_start_play_impress_time=0\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        return sServer;
    }

    /**
     * Robolectric drops what is left on the main looper when a test ends, so an image load whose
     * answer was still queued then never ends, and a later test's load of the same image joins it
     * and waits for ever: the next Glide use builds a new Glide.
     */
    private static void resetGlide() {
        try {
            Method tearDown = Glide.class.getDeclaredMethod("tearDown");
            tearDown.setAccessible(true);
            tearDown.invoke(null);
            Field manager = RequestManagerRetriever.class.getDeclaredField("applicationManager");
            manager.setAccessible(true);
            manager.set(RequestManagerRetriever.get(), null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static File resource(String path) throws IOException {
        URL url = SspHost.class.getResource(path);
        if (url == null) {
            throw new IOException("missing test resource " + path);
        }
        try {
            return new File(url.toURI());
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }
}
