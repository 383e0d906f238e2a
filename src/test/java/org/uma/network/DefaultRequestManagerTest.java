/*
 * Checks that DefaultRequestManager built with an explicit cache path creates a request queue and
 * places cached image files directly in that directory.
 */
package org.uma.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DefaultRequestManagerTest {

    @Test
    public void aGivenCachePathGivesAReadyQueueCachingUnderThatPath() {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getCacheDir(), "given");
        DefaultRequestManager manager = new DefaultRequestManager(context, "images", 1024 * 1024,
                DefaultRequestManager.CONNECTION_TYPE_URL_CONNECTION, dir.getPath());

        assertNotNull(manager.obtainRequestQueue());
        // Only the parent directory is compared, so whatever file name is derived from the URL
        // does not matter here.
        assertEquals(dir, manager.getCachedImageFile("http://127.0.0.1/a.png").getParentFile());
        // Stops the queue so its threads do not outlive the test.
        manager.obtainRequestQueue().stop();
    }
}
