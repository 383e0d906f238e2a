package org.zalronor.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipInputStream;

import hera.core.CrashManager;
import hera.server.CrashUploadServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeraCrashTest {

    private Application app;
    private CrashUploadServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new CrashUploadServer();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(CrashManager.UPLOAD_URL_META, server.url());
        // The default config asks the user before anything is uploaded.
        HeraCrash.applyHeraPrivacyAgreed(app, true);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** The text of every report received so far. */
    private String received() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte[] body : server.bodies()) {
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(body))) {
                while (zip.getNextEntry() != null) {
                    sb.append(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        }
        return sb.toString();
    }

    private String awaitReport(String marker) throws Exception {
        for (int i = 0; i < 100 && !received().contains(marker); i++) {
            Thread.sleep(100);
        }
        return received();
    }

    @Test
    public void uncaughtWorkerExceptionIsRecordedAndReported() throws Exception {
        assertFalse(HeraCrash.hasRecentCrash(app));
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("worker boom");
        }, "crash-worker");
        worker.start();
        worker.join();

        assertTrue(HeraCrash.hasRecentCrash(app));
        assertTrue(HeraCrash.getLastCrashTime(app) > 0);
        String report = awaitReport("worker boom");
        assertTrue(report, report.contains("type=crash"));
        assertTrue(report, report.contains("IllegalStateException: worker boom"));
        assertTrue(report, report.contains("== basic_info ==\npackage=" + app.getPackageName() + "\nversion_name=1.0\nversion_code=1\n"));
        assertTrue(report, report.contains("thread=crash-worker"));
        assertTrue(report, report.contains("== build_prop =="));
        assertTrue(report, report.contains("== display ==\nwidth="));
        assertTrue(report, report.contains("== disk ==\ndata free="));
    }

    @Test
    public void silentUploadSendsWithoutRecordingACrash() throws Exception {
        HeraCrash.silentUploadThrowable(new RuntimeException("quiet one"));

        String report = awaitReport("quiet one");
        assertTrue(report, report.contains("type=silent"));
        assertTrue(report, report.contains("== configuration =="));
        assertEquals(0, HeraCrash.getLastCrashTime(app));
    }
}
