/*
 * Sets up the popup tests: the app from MediationTestSupport, a CloudPropServer over a temporary
 * folder whose URL is written into the app's manifest meta-data, and reset PopupController
 * statics. serve writes the two prop files into that folder and waits until XalContext returns
 * every key's value. unlock sends a user-present broadcast and returns what started. events and
 * reported read the analytics recorder. The constructor runs before serve, and stop runs after the
 * test.
 */
package org.alremex.popkuplib;

import static org.lorvaria.mediation.MediationTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.lorvaria.mediation.MediationTestSupport;
import org.obvabex.common.XalContext;
import org.obvabex.common.impl.CloudFileManager;
import org.obvabex.host.CloudPropServer;
import org.zenbeno.alexcommonproxy.AlexEventRecorder;
import org.zenbeno.alexcommonproxy.ProxyAlexLogger;

/**
 * What the popup tests share: the app as MainApplication started it, the popup's two prop files
 * served by the cloud stand-in, a screen unlock, and the events the analytics stand-in heard.
 */
public final class PopupTestSupport {
    public final Application app;
    private final CloudPropServer mServer;
    private final File mFolder;

    public PopupTestSupport(File folder) throws Exception {
        app = MediationTestSupport.app();
        mFolder = folder;
        // The server serves files from the same folder that write fills.
        mServer = new CloudPropServer(folder, 0).start();
        // The meta-data is changed in place on the package info, so the cloud URL the app reads
        // points at this server.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(CloudFileManager.META_CLOUD_URL, mServer.getUrl());
        // Robolectric keeps static state between tests while each gets a new app: a receiver an
        // earlier start registered is dropped and this app's is registered, as the start does.
        if (shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(w -> w.getBroadcastReceiver() == PopupController.sUnlockReceiver)) {
            PopupController.sUnlockReceiver = null;
        }
        // Cleared so a popup marked as showing in an earlier test cannot hold this one back.
        PopupController.sIsOtherPopupShowing = false;
        PopupController.resetMonitor();
    }

    public void stop() {
        mServer.stop();
    }

    /** Serves both prop files ("key=value" lines) and waits until the app reads every value. */
    public void serve(String config, String ids) throws Exception {
        write(PopupProp.PROP_FILE_CONFIG, config);
        write(PopupProp.PROP_FILE_ID, ids);
        // The listeners do nothing themselves; only their registration for the two files matters
        // here.
        XalContext.registerCloudFileUpdateListener(name -> { }, PopupProp.PROP_FILE_CONFIG);
        XalContext.registerCloudFileUpdateListener(name -> { }, PopupProp.PROP_FILE_ID);
        // This polls until both files read back in full; a partial or stale copy keeps it waiting.
        waitFor(() -> reads(PopupProp.PROP_FILE_CONFIG, config) && reads(PopupProp.PROP_FILE_ID, ids));
    }

    private static boolean reads(String file, String text) {
        for (String line : text.split("\n")) {
            // Each line needs an '='; without one, eq is -1 and substring(0, -1) throws.
            final int eq = line.indexOf('=');
            // The value is everything after the first '=', so lb.s.t.l.pb=1:100,2:0 gives key
            // lb.s.t.l.pb and value 1:100,2:0.
            if (!line.substring(eq + 1).equals(XalContext.getValue(file, line.substring(0, eq), ""))) {
                return false;
            }
        }
        return true;
    }

    private void write(String file, String text) throws Exception {
        // Any earlier copy of the file in the served folder is overwritten.
        Files.write(new File(mFolder, file).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** The screen is unlocked; returns the activity started within the popup's delay, or null. */
    public Intent unlock() {
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // Only 250 ms of looper time is run, so a start delayed beyond that is not yet queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // Only the first queued start is returned; callers drain the rest themselves.
        return shadowOf(app).getNextStartedActivity();
    }

    static List<String> events() {
        // The cast requires the reporter set up for tests to be an AlexEventRecorder; any other
        // throws ClassCastException.
        return ((AlexEventRecorder) ProxyAlexLogger.getIProxyAlexReporter()).getEvents();
    }

    /** The ad-event ("84030581") lines of one reporter name and action. */
    static boolean reported(String name, String action) {
        for (String event : events()) {
            // The trailing commas after name_s= and action_s= stop a short name from matching as
            // the prefix of a longer one.
            if (event.startsWith("84030581 ") && event.contains("name_s=" + name + ",")
                    && event.contains("action_s=" + action + ",")) {
                return true;
            }
        }
        return false;
    }
}
