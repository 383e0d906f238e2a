package org.lorvaria.mediation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.lorvaria.mediation.am.config.AmConfigCloud;
import org.lorvaria.mediation.core.InnerSDKInit;
import org.lorvaria.mediation.host.AmStrategyServer;
import org.lorvaria.mediation.openapi.HulkMediationSDK;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the mediation tests share: the app as MainApplication started it, an activity in front,
 * the strategy server stand-in at the address hulk_am_config.prop names, and waiting for the
 * answers that come back on other threads.
 */
public final class MediationTestSupport {

    private MediationTestSupport() {
    }

    /**
     * The app of this test, with the mediation SDK on it. Robolectric keeps static state from one
     * test to the next while each test gets a new Application, so the SDK, started once by the
     * first test's MainApplication, is handed this one and follows its activities.
     */
    public static Application app() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (HulkMediationSDK.getContext() != app) {
            Field context = HulkMediationSDK.class.getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, app);
            InnerSDKInit.activityLifecycleCallbacks(app);
        }
        return app;
    }

    /** An activity in front, as the adapters need one. */
    public static Activity frontActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The strategy server stand-in on the port of strategy.url, answering from the given JSON. */
    public static AmStrategyServer strategyServer(File folder, String strategiesJson) throws Exception {
        File file = new File(folder, "strategies.json");
        Files.write(file.toPath(), strategiesJson.getBytes(StandardCharsets.UTF_8));
        URL url = new URL(AmConfigCloud.getInstance(RuntimeEnvironment.getApplication()).getStrategyUrl());
        return new AmStrategyServer(file, url.getPort()).start();
    }

    /** A strategy of one echelon holding the given adapter class and its placement id. */
    public static String strategy(String positionId, String className, String placementId) {
        return "{\"" + positionId + "\":{\"interval\":600,\"waterfall\":[{\"priority\":1,\"seqid\":1,"
                + "\"cData\":[{\"pid\":\"" + placementId + "\",\"cName\":\"" + className + "\","
                + "\"cost\":\"10\",\"expireTime\":\"3600\",\"networkid\":\"1\"}]}]}}";
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
