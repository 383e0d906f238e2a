/*
 * Loads a PNG from a loopback HTTP server into a view through DefaultImageCacheManager, then
 * checks that a second load is answered from the memory cache without another request.
 * RemoteImageView records every mode passed to updateRemoteImage, so the sequence of updates can
 * be asserted. The main looper is pumped by hand because delivery to the view goes through posted
 * main-thread work while the download runs elsewhere.
 */
package org.uma.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.uma.R;
import org.uma.graphics.view.api.IRemoteImageView;
import org.uma.network.DefaultRequestManager;
import org.uma.network.LoopbackImageServer;
import org.uma.volley.EnhancedImageLoader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class DefaultImageCacheManagerTest {

    /**
     * Records each update mode in order and keeps the last non-null bitmap, so bitmap identity
     * across two loads can be compared.
     */
    static class RemoteImageView extends ImageView implements IRemoteImageView {
        final List<Integer> modes = new ArrayList<>();
        Bitmap bitmap;

        RemoteImageView(Context context) {
            super(context);
        }

        @Override
        public void updateRemoteImage(EnhancedImageLoader.ImageContainer container, String url, Bitmap bitmap,
                                      Drawable drawable, int mode) {
            modes.add(mode);
            if (bitmap != null) {
                this.bitmap = bitmap;
                setImageBitmap(bitmap);
            } else {
                // With no bitmap, the drawable that was passed in is shown instead.
                setImageDrawable(drawable);
            }
        }
    }

    /**
     * Builds real PNG bytes with java.awt so the decoder gets a genuine image, and the 12 by 8
     * size lets the width be checked after decoding.
     */
    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private static void idleUntil(RemoteImageView view, int modeCount) throws InterruptedException {
        // Gives up after 500 rounds of a 20 ms looper idle plus a 10 ms sleep, about 15 seconds,
        // then returns and lets the asserts report the failure.
        for (int i = 0; i < 500 && view.modes.size() < modeCount; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    @Test
    public void loadsAnImageFromTheServerIntoAViewAndServesItAgainFromMemory() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try (LoopbackImageServer server = new LoopbackImageServer(png(12, 8))) {
            DefaultRequestManager requestManager = new DefaultRequestManager(activity, "images", 1024 * 1024,
                    DefaultRequestManager.CONNECTION_TYPE_URL_CONNECTION);
            DefaultImageCacheManager manager = new DefaultImageCacheManager(activity, requestManager, 0.1f);
            String url = server.url("/a.png");

            RemoteImageView first = new RemoteImageView(activity);
            manager.loadImage(url, first, R.drawable.cancel, null, null, null, Bitmap.Config.ARGB_8888);
            // Waits for two updates: the first with mode 4, the second with mode 1 and the
            // downloaded bitmap.
            idleUntil(first, 2);
            assertEquals(4, (int) first.modes.get(0));
            assertEquals(1, (int) first.modes.get(1));
            assertNotNull(first.bitmap);
            assertEquals(12, first.bitmap.getWidth());
            // One hit shows that exactly one request reached the server.
            assertEquals(1, server.hits());
            assertTrue(manager.isMemoryCached(url));

            RemoteImageView second = new RemoteImageView(activity);
            manager.loadImage(url, second, R.drawable.cancel, null, null, null, Bitmap.Config.ARGB_8888);
            // Without any looper idling, the second load has already made its single update with
            // mode 9 and handed over the very same Bitmap, and the hit count stays at 1.
            assertEquals(1, second.modes.size());
            assertEquals(9, (int) second.modes.get(0));
            assertSame(first.bitmap, second.bitmap);
            assertEquals(1, server.hits());
            // Stops the queue's threads before the server closes at the end of the try block.
            requestManager.obtainRequestQueue().stop();
        }
    }
}
