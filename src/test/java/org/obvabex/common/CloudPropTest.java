package org.obvabex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
    private static final String FILE = "cloud_prop_test.prop";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CloudPropServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new CloudPropServer(folder.getRoot(), 0).start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(CloudFileManager.META_CLOUD_URL, server.getUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void serve(String text) throws Exception {
        Files.write(new File(folder.getRoot(), FILE).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void servedPropReachesListenersAndIsReadBack() throws Exception {
        serve("enable=1\nstrategy.url=http://127.0.0.1:9/strategy\n");
        assertEquals(0, new BasicProp(app, FILE).getInt("enable", 0));

        BlockingQueue<String> updates = new LinkedBlockingQueue<>();
        XalContext.registerCloudFileUpdateListener(updates::add, FILE);
        assertEquals(FILE, updates.poll(10, TimeUnit.SECONDS));
        assertEquals(1, new BasicProp(app, FILE).getInt("enable", 0));
        assertEquals("http://127.0.0.1:9/strategy", XalContext.getValue(FILE, "strategy.url", ""));
        assertEquals("http://127.0.0.1:9/strategy", CachedPropFile.get(FILE, "strategy.url", ""));

        // A changed file reaches the file listeners and the attribute listeners at the next fetch.
        serve("enable=0\n");
        BlockingQueue<Map<String, String>> attributes = new LinkedBlockingQueue<>();
        XalContext.registerCloudListener((name, map) -> attributes.add(map), FILE);
        assertEquals(Collections.singletonMap("enable", "0"), attributes.poll(10, TimeUnit.SECONDS));
        assertEquals(FILE, updates.poll(10, TimeUnit.SECONDS));
        assertEquals(0, new BasicProp(app, FILE).getInt("enable", 1));
        assertEquals("", XalContext.getValue(FILE, "strategy.url", ""));

        // Fetching the same content again tells nobody.
        XalContext.registerCloudFileUpdateListener(updates::add, FILE);
        assertNull(updates.poll(1, TimeUnit.SECONDS));
    }
}
