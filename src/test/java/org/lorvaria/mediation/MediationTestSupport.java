/*
 * Holds the static helpers the mediation tests start from. app hands the running SDK each test's
 * new Application. strategyServer writes the strategy JSON and serves it, and deliver pushes a
 * cloud file through a CloudPropServer and waits until the app has it. waitFor runs the main
 * looper until a condition holds. strategyServer calls deliver and both call app, so the SDK
 * already has the current Application before any file arrives.
 */
package org.lorvaria.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.lorvaria.mediation.am.config.AmConfigCloud;
import org.lorvaria.mediation.core.InnerSDKInit;
import org.lorvaria.mediation.host.AmStrategyServer;
import org.lorvaria.mediation.openapi.HulkMediationSDK;
import org.obvabex.common.XalContext;
import org.obvabex.common.impl.CloudFileManager;
import org.obvabex.host.CloudPropServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the mediation tests share: the app as MainApplication started it, an activity in front,
 * the strategy server stand-in, and waiting for the answers that come back on other threads.
 */
public final class MediationTestSupport {

    /**
     * The cloud file whose strategy.url line tells the app where to fetch strategies.
     */
    private static final String AM_CONFIG = "hulk_am_config.prop";

    private MediationTestSupport() {
    }

    /**
     * The app of this test, with the mediation SDK on it. Robolectric keeps static state from one
     * test to the next while each test gets a new Application, so the SDK, started once by the
     * first test's MainApplication, is handed this one and follows its activities.
     */
    public static Application app() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Acts only when the SDK holds another Application: the private static mContext is
        // replaced by reflection and lifecycle callbacks are registered on the new app, so a
        // second call in the same test does nothing.
        if (HulkMediationSDK.getContext() != app) {
            Field context = HulkMediationSDK.class.getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, app);
            InnerSDKInit.activityLifecycleCallbacks(app);
        }
        return app;
    }

    /** An activity in front, as the adapters need one. */
    public static Activity frontActivity() throws Exception {
        app();
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The strategy server stand-in on a free port, answering from the given JSON, with
     * hulk_am_config.prop naming it delivered to the app.
     */
    public static AmStrategyServer strategyServer(File folder, String strategiesJson) throws Exception {
        File strategies = new File(folder, "strategies.json");
        Files.write(strategies.toPath(), strategiesJson.getBytes(StandardCharsets.UTF_8));
        // Port 0 takes a free port; the assert below proves the config delivery took effect before
        // the server is returned.
        AmStrategyServer server = new AmStrategyServer(strategies, 0).start();
        // A config naming enable=1 and this server's URL; any other strategy URL read back fails
        // the next assert.
        deliver(folder, AM_CONFIG, "enable=1\nstrategy.url=" + server.getUrl() + "\n");
        assertEquals(server.getUrl(), AmConfigCloud.getInstance(app()).getStrategyUrl());
        return server;
    }

    /**
     * Delivers a cloud file to the app through the cloud prop-file stand-in; returns once the app
     * has stored it and told the file's listeners.
     */
    public static void deliver(File folder, String file, String content) throws Exception {
        File cloud = new File(folder, "cloud");
        // Every deliver writes into the same cloud subfolder, so files written by earlier calls
        // stay there and are served as well.
        cloud.mkdirs();
        Files.write(new File(cloud, file).toPath(), content.getBytes(StandardCharsets.UTF_8));
        CloudPropServer cloudServer = new CloudPropServer(cloud, 0).start();
        try {
            Application app = app();
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData.putString(CloudFileManager.META_CLOUD_URL, cloudServer.getUrl());
            // The URL is set before the listener is registered, and the listener's first report
            // must name this file within 10 s; poll returns null on timeout, which fails the
            // assertEquals.
            BlockingQueue<String> delivered = new LinkedBlockingQueue<>();
            XalContext.registerCloudFileUpdateListener(delivered::add, file);
            assertEquals(file, delivered.poll(10, TimeUnit.SECONDS));
        } finally {
            // Stopped even when the wait fails, so the server does not outlive the call.
            cloudServer.stop();
        }
    }

    /** A strategy of one echelon holding the given adapter class and its placement id. */
    public static String strategy(String positionId, String className, String placementId) {
        // Example: strategy("p", "A", "7") gives
        // {"p":{"interval":600,"waterfall":[{"priority":1,"seqid":1,"cData":[{"pid":"7","cName":"A",...}]}]}},
        // one echelon with one entry. Arguments are inserted as they are, so they must contain no
        // quote or backslash.
        return "{\"" + positionId + "\":{\"interval\":600,\"waterfall\":[{\"priority\":1,\"seqid\":1,"
                + "\"cData\":[{\"pid\":\"" + placementId + "\",\"cName\":\"" + className + "\","
                + "\"cost\":\"10\",\"expireTime\":\"3600\",\"networkid\":\"1\"}]}]}}";
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The 10 s deadline is wall-clock time; each round runs due main-looper tasks and sleeps 5
        // ms so other threads can post their answers, and a condition that already holds returns
        // without running the looper.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
