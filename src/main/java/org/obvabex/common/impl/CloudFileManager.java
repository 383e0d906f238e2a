/*
 * Keeps parsed Properties in a static per-file cache and a static set of tracked file names, all
 * shared by the whole process. read and readLatest add a name to that set. The add listener
 * methods add the name and queue an immediate fetch, and start schedules syncAll over the set.
 * fetch downloads the base URL plus the file name and compares the bytes with the stored copy. A
 * changed copy is written through a ".tmp" file and a rename, the cached Properties is dropped,
 * and module listeners get the reparsed attributes before file listeners are called.
 */
package org.obvabex.common.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.obvabex.common.XalContext;

/**
 * Cloud-delivered prop files. A file is fetched from the folder URL in the manifest meta-data
 * "xal.cloud.url" (file name appended), kept in the app's files dir when its content changed, and
 * the listeners registered for it are told. Reads take the newest delivered copy, else the copy in
 * the app's assets. Every file read or listened to is fetched again at each sync.
 */
public final class CloudFileManager {
    public static final String META_CLOUD_URL = "xal.cloud.url";
    public static final String META_SYNC_MINUTES = "xal.cloud.sync_minutes";
    private static final String TAG = "XalCloud";
    private static final String DIR = "xal_cloud";

    /**
     * A concurrent set, so syncAll can iterate it while other threads add names; only start ever
     * empties it.
     */
    private static final Set<String> sTracked = ConcurrentHashMap.newKeySet();
    /**
     * Filled lazily by read and emptied per file by fetch after a changed copy is stored. Until
     * then every read of that file gets the same Properties object.
     */
    private static final Map<String, Properties> sCache = new ConcurrentHashMap<>();
    /**
     * Each list is a CopyOnWriteArrayList (see listeners), so notifyListeners can iterate while
     * other threads add listeners.
     */
    private static final Map<String, List<XalContext.CloudFileUpdateListener>> sFileListeners = new ConcurrentHashMap<>();
    private static final Map<String, List<XalContext.CloudListener>> sModuleListeners = new ConcurrentHashMap<>();
    /**
     * One daemon thread runs the scheduled syncs and the queued fetches one after another, so
     * fetches started here never overlap, and the thread does not keep the process alive.
     */
    private static final ScheduledExecutorService sExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "xal-cloud");
        t.setDaemon(true);
        return t;
    });
    private static volatile OkHttpClient sClient;

    private CloudFileManager() {
    }

    /**
     * Syncs every tracked file now and then every "xal.cloud.sync_minutes" (default 60). The app's
     * start begins with nothing read, so the copies kept for another application are dropped.
     */
    public static void start(final Context context) {
        sCache.clear();
        sTracked.clear();
        // The default stays when the meta-data value is not a number, for example "abc".
        long minutes = 60;
        try {
            minutes = Long.parseLong(BaseXalContext.metaString(META_SYNC_MINUTES, "60"));
        } catch (NumberFormatException ignored) {
        }
        // Math.max turns 0 or a negative value into 1 minute. The initial delay of 0 syncs at
        // once. The fixed delay counts from the end of one sync, so a slow sync pushes the next
        // one back.
        sExecutor.scheduleWithFixedDelay(() -> syncAll(context), 0, Math.max(1, minutes), TimeUnit.MINUTES);
    }

    public static Properties read(Context context, String file) {
        // Tracking on read means every later sync refetches this file even when nobody listens to
        // it.
        sTracked.add(file);
        Properties props = sCache.get(file);
        // On a miss the stream comes from open: the delivered copy first, else the asset. When
        // neither exists, the empty Properties is still cached and is returned until a fetch
        // stores a copy.
        if (props == null) {
            props = new Properties();
            try (InputStream in = open(context, file)) {
                if (in != null) {
                    props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                // The error is only logged, and any keys loaded before it stay in the object that
                // is cached below.
                Log.w(TAG, "read " + file, e);
            }
            sCache.put(file, props);
        }
        return props;
    }

    /** The newest delivered copy of a file as text; IllegalStateException when none was delivered. */
    public static String readLatest(Context context, String file) {
        // Tracking first means a missing copy is fetched at the next sync, after which this call
        // can succeed.
        sTracked.add(file);
        File local = localFile(context, file);
        // Unlike read, there is no fallback to the asset copy here.
        if (!local.isFile()) {
            throw new IllegalStateException("no delivered copy of " + file);
        }
        try {
            // readAll closes the FileInputStream.
            return new String(readAll(new FileInputStream(local)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    public static void addFileListener(Context context, XalContext.CloudFileUpdateListener listener, String file) {
        // The listener is registered before track queues the fetch, so a changed copy found by
        // that first fetch already reaches it.
        listeners(sFileListeners, file).add(listener);
        track(context, file);
    }

    public static void addModuleListener(Context context, XalContext.CloudListener listener, String module) {
        listeners(sModuleListeners, module).add(listener);
        track(context, module);
    }

    private static <L> List<L> listeners(Map<String, List<L>> map, String file) {
        List<L> list = map.get(file);
        if (list == null) {
            // Only the first putIfAbsent for a key stores its list, and the second get returns
            // that stored list, so concurrent callers for one key end up sharing it.
            map.putIfAbsent(file, new CopyOnWriteArrayList<L>());
            list = map.get(file);
        }
        return list;
    }

    /** Tracks a file and fetches it soon. */
    private static void track(final Context context, final String file) {
        sTracked.add(file);
        // The fetch runs on the executor thread, after any task already queued there.
        sExecutor.execute(() -> fetch(context, file));
    }

    private static void syncAll(Context context) {
        // The set's iterator is weakly consistent, so a name added during a sync may or may not be
        // fetched in that round.
        for (String file : sTracked) {
            fetch(context, file);
        }
    }

    /** Fetches one file; returns true when a changed copy was stored and its listeners told. */
    static boolean fetch(Context context, String file) {
        String base = BaseXalContext.metaString(META_CLOUD_URL, null);
        if (TextUtils.isEmpty(base)) {
            // Without the URL meta-data nothing is ever fetched, and read falls back to assets.
            return false;
        }
        // A base with no trailing slash gets one added, so "folder" and "folder/" with "a.prop"
        // both give "folder/a.prop".
        String url = (base.endsWith("/") ? base : base + "/") + file;
        byte[] body;
        try (Response response = client().newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-2xx status or a missing body counts as no change, and the stored copy stays.
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            body = response.body().bytes();
        } catch (Exception e) {
            Log.w(TAG, "fetch " + url + ": " + e);
            return false;
        }
        File local = localFile(context, file);
        try {
            // Identical bytes mean no write and no notification, so listeners hear only of real
            // changes.
            if (local.isFile() && Arrays.equals(body, readAll(new FileInputStream(local)))) {
                return false;
            }
            // Writing a temp file first means the stored copy is never half-written, and on
            // failure the old copy stays.
            File tmp = new File(local.getPath() + ".tmp");
            // Creates files/xal_cloud, and any subfolders of a file name containing slashes, on
            // the first store. A failure surfaces when the FileOutputStream opens.
            local.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                out.write(body);
            }
            if (!tmp.renameTo(local)) {
                // A failed rename is logged like other store failures, and listeners are not told.
                throw new IOException("rename " + tmp);
            }
        } catch (IOException e) {
            Log.w(TAG, "store " + file, e);
            return false;
        }
        // Dropped before notifying, so the read inside notifyListeners parses the new copy and
        // caches it again.
        sCache.remove(file);
        notifyListeners(context, file);
        return true;
    }

    private static void notifyListeners(Context context, String file) {
        List<XalContext.CloudListener> moduleListeners = sModuleListeners.get(file);
        if (moduleListeners != null) {
            // Module listeners get a snapshot of every key, for example {a=1, b=2} for a file with
            // those two lines.
            Map<String, String> attributes = new HashMap<>();
            Properties props = read(context, file);
            for (String key : props.stringPropertyNames()) {
                attributes.put(key, props.getProperty(key));
            }
            for (XalContext.CloudListener listener : moduleListeners) {
                listener.onCloudAttributeUpdated(file, attributes);
            }
        }
        // File listeners get only the name and must read the file themselves.
        List<XalContext.CloudFileUpdateListener> fileListeners = sFileListeners.get(file);
        if (fileListeners != null) {
            for (XalContext.CloudFileUpdateListener listener : fileListeners) {
                listener.onCloudFileUpdated(file);
            }
        }
    }

    private static InputStream open(Context context, String file) throws IOException {
        File local = localFile(context, file);
        if (local.isFile()) {
            return new FileInputStream(local);
        }
        try {
            return context.getAssets().open(file);
        } catch (IOException e) {
            // Null means there is no delivered copy and no asset; read treats it as an empty file.
            return null;
        }
    }

    private static File localFile(Context context, String file) {
        // A file name containing slashes maps into subfolders below files/xal_cloud.
        return new File(new File(context.getFilesDir(), DIR), file);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // The given stream is always closed, even when a read throws.
        try (InputStream input = in) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static OkHttpClient client() {
        if (sClient == null) {
            // A connect slower than 10 s or a read stalling for more than 20 s fails the call,
            // which fetch logs and treats as no change.
            sClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS).build();
        }
        return sClient;
    }
}
