/*
 * Checks that a prop file served over HTTP by CloudPropServer reaches the app. setUp points the
 * manifest's cloud URL metadata at a server rooted in a temporary folder. serve() drops a file
 * there and triggers a fetch, and the test then waits on queues filled by the registered
 * listeners. Values are read back through BasicProp, XalContext.getValue and CachedPropFile to
 * show they all see the fetched content. Fetches are asynchronous, so every check polls with a
 * timeout.
 */
package org.obvabex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import com.taldario.locker.sdk.CachedPropFile;

import org.obvabex.common.env.BasicProp;
import org.obvabex.common.impl.CloudFileManager;
import org.obvabex.host.CloudPropServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudPropTest {
    /**
     * The same name is the path served under the folder root and the key the listeners register
     * for.
     */
    private static final String FILE = "cloud_prop_test.prop";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CloudPropServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server bind a free port, and getUrl then reports the real one.
        server = new CloudPropServer(folder.getRoot(), 0).start();
        app = RuntimeEnvironment.getApplication();
        // Writes the server's URL into the package metadata under META_CLOUD_URL so the cloud
        // fetches go to this server.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(CloudFileManager.META_CLOUD_URL, server.getUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Serves the file whole (a fetch never sees it half written) and has it fetched now. */
    private void serve(String text) throws Exception {
        File tmp = folder.newFile();
        Files.write(tmp.toPath(), text.getBytes(StandardCharsets.UTF_8));
        Files.move(tmp.toPath(), new File(folder.getRoot(), FILE).toPath(), StandardCopyOption.ATOMIC_MOVE);
        // The empty listener matters only for its registration, which triggers the fetch, and each
        // call adds one more such listener.
        XalContext.registerCloudListener((name, map) -> { }, FILE);
    }

    @Test
    public void servedPropReachesListenersAndIsReadBack() throws Exception {
        // The listeners come first: whichever fetch (the start's sync or a registration) stores a
        // changed file tells each of them once.
        BlockingQueue<String> updates = new LinkedBlockingQueue<>();
        BlockingQueue<Map<String, String>> attributes = new LinkedBlockingQueue<>();
        XalContext.registerCloudFileUpdateListener(updates::add, FILE);
        XalContext.registerCloudListener((name, map) -> attributes.add(map), FILE);
        // Nothing is served yet, so the read falls back to the supplied default 0.
        assertEquals(0, new BasicProp(app, FILE).getInt("enable", 0));

        serve("enable=1\nstrategy.url=http://127.0.0.1:9/strategy\n");
        // The two queues are independent, so their poll order here and below does not have to
        // match the order the listeners fire.
        assertEquals(FILE, updates.poll(10, TimeUnit.SECONDS));
        assertEquals("1", attributes.poll(10, TimeUnit.SECONDS).get("enable"));
        assertEquals(1, new BasicProp(app, FILE).getInt("enable", 0));
        assertEquals("http://127.0.0.1:9/strategy", XalContext.getValue(FILE, "strategy.url", ""));
        assertEquals("http://127.0.0.1:9/strategy", CachedPropFile.get(FILE, "strategy.url", ""));

        // A changed file reaches the attribute listeners and the file listeners at the next fetch.
        serve("enable=0\n");
        assertEquals(Collections.singletonMap("enable", "0"), attributes.poll(10, TimeUnit.SECONDS));
        assertEquals(FILE, updates.poll(10, TimeUnit.SECONDS));
        assertEquals(0, new BasicProp(app, FILE).getInt("enable", 1));
        // The supplied default comes back, so a key absent from the new file is dropped rather
        // than kept from the previous one.
        assertEquals("", XalContext.getValue(FILE, "strategy.url", ""));

        // Fetching the same content again tells nobody.
        serve("enable=0\n");
        // A one-second wait is enough to show absence, and null means no file listener was told
        // about unchanged content.
        assertNull(updates.poll(1, TimeUnit.SECONDS));
    }
}
