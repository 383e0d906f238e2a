/*
 * Static entry point for app-wide services, built on BaseXalContext. init stores the Application,
 * records the first-use time once, and registers a state reporter through which every
 * CollectListener adds to a status bundle. It then starts CloudFileManager and loads the
 * advertising id on a background thread. The other methods read the stored Application, so init
 * must run first. Prop values and cloud listeners go through CloudFileManager, and events go
 * through the ProxyAlexLogger reporter.
 */
package org.obvabex.common;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.homeplanet.sharedpref.RegistrationUtil;
import org.homeplanet.sharedpref.SharedPref;
import org.obvabex.common.impl.BaseXalContext;
import org.obvabex.common.impl.CloudFileManager;
import org.obvabex.common.utils.AdvertisingIdClientHelper;
import org.zenbeno.alexcommonproxy.ProxyAlexLogger;

/**
 * The app-wide context hub: app facts, cloud-delivered prop files and their listeners, status
 * collection and event logging. MainApplication calls init first.
 */
public class XalContext extends BaseXalContext {
    public static final String META_CHANNEL = "xal.channel";
    public static final String META_BASIC_MODEL_KEY = "xal.basic_model_key";
    private static final String PREF_FILE = "xal_context";
    private static final String KEY_FIRST_USE = "first_use_t";
    /**
     * Copy-on-write so listeners can be added from any thread while the reporter iterates over
     * them.
     */
    private static final List<CollectListener> sCollectListeners = new CopyOnWriteArrayList<>();

    public interface CloudFileUpdateListener {
        void onCloudFileUpdated(String fileName);
    }

    public interface CloudListener {
        void onCloudAttributeUpdated(String changedName, Map<String, String> attributes);
    }

    /** Adds its status to the bundle handed to ProxyAlexLogger.registerCallBack. */
    public interface CollectListener {
        void onCollectStatus(Bundle bundle, Context context);
    }

    public static void init(Application application) {
        // Must come first: the reporter, CloudFileManager calls and every later getter read
        // sApplication.
        attach(application);
        // Written only while the stored value is 0, so the first launch time survives later calls
        // to init.
        if (SharedPref.getLong(application, PREF_FILE, KEY_FIRST_USE, 0L) == 0L) {
            SharedPref.setLongVal(application, PREF_FILE, KEY_FIRST_USE, System.currentTimeMillis());
        }
        ProxyAlexLogger.registerModule("xal", new ProxyAlexLogger.ProxyAlexStateReporter() {
            @Override
            public void logEventState(Bundle args) {
                // Each listener writes into the same bundle in registration order, so a later
                // listener can overwrite a key set by an earlier one.
                for (CollectListener listener : sCollectListeners) {
                    listener.onCollectStatus(args, sApplication);
                }
            }
        });
        CloudFileManager.start(application);
        // The advertising id loads on its own named thread, so init returns without waiting for
        // it.
        new Thread(() -> AdvertisingIdClientHelper.load(application), "xal-adid").start();
    }

    public static long getFirstUseLauncherTime() {
        // Returns 0 until init has run at least once.
        return SharedPref.getLong(sApplication, PREF_FILE, KEY_FIRST_USE, 0L);
    }

    public static String getClientId() {
        return RegistrationUtil.getClientId(sApplication);
    }

    public static String getChannelId() {
        return metaString(META_CHANNEL, "");
    }

    /**
     * Same value as getChannelId, the manifest meta-data under META_CHANNEL, or "" when it is
     * absent.
     */
    public static String getChannel() {
        return getChannelId();
    }

    public static String getProductTag() {
        List<String> tags = RegistrationUtil.getTags(sApplication);
        // Returns the first registration tag, or "" when there are none.
        return tags.isEmpty() ? "" : tags.get(0);
    }

    public static String getBasicModelKey() {
        return metaString(META_BASIC_MODEL_KEY, "");
    }

    /** A value of a prop file: the newest cloud-delivered copy, else the assets copy, else def. */
    public static String getValue(String file, String key, String def) {
        // Reads the file through CloudFileManager on every call. BasicProp instead keeps a single
        // read.
        return CloudFileManager.read(sApplication, file).getProperty(key, def);
    }

    public static void registerCloudFileUpdateListener(CloudFileUpdateListener listener, String file) {
        CloudFileManager.addFileListener(sApplication, listener, file);
    }

    public static void registerCloudListener(CloudListener listener, String module) {
        CloudFileManager.addModuleListener(sApplication, listener, module);
    }

    public static void registerCollectListener(CollectListener listener) {
        // Listeners are not de-duplicated: adding the same one twice makes it report twice.
        sCollectListeners.add(listener);
    }

    /** Reports through the ProxyAlexLogger reporter; dropped until one is set. */
    public static void logEvent(EventCategory category, int eventId, Bundle bundle) {
        // While no reporter is set, the event is dropped silently and nothing is queued.
        ProxyAlexLogger.ProxyAlexReporter reporter = ProxyAlexLogger.getIProxyAlexReporter();
        if (reporter != null) {
            reporter.logEvent(category.name(), eventId, bundle);
        }
    }
}
