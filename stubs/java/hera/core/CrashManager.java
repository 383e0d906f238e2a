// Stand-in for the crash SDK's core (outside SDK, not in the tree). It installs the
// uncaught-exception handler, keeps the last crash time, builds each report from the config's
// collectors, keeps it as a file and posts the stored reports as a zip archive to the upload URL:
// the manifest meta-data "hera.crash.upload_url" when set, else the config's server URL. A config
// that asks the user keeps its reports until the privacy consent is given.
package hera.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import hera.config.CrashConfigProvider;

import org.zalronor.crash.BaseCollector;
import org.zalronor.crash.CustomCollector;

public final class CrashManager {

    public static final String UPLOAD_URL_META = "hera.crash.upload_url";
    private static final String TAG = "HeraCore";
    private static final String PREFS = "hera_crash";
    private static final String KEY_LAST_CRASH = "last_crash_time";
    private static final long RECENT_MS = 10 * 60 * 1000L;
    private static final long UPLOAD_WAIT_MS = 5000L;
    private static final String GUARD_SUFFIX = ":crash_guard";

    private static volatile CrashConfigProvider config;
    private static Thread.UncaughtExceptionHandler previous;
    private static boolean installed;

    public static void init(CrashConfigProvider provider) {
        synchronized (CrashManager.class) {
            config = provider;
            if (!installed) {
                installed = true;
                previous = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread thread, Throwable e) {
                        onCrash(thread, e);
                    }
                });
            }
        }
        // Reports left by the last run go out now.
        flushInBackground();
    }

    private static void onCrash(Thread thread, Throwable e) {
        try {
            Context context = config.getApplication();
            prefs(context).edit().putLong(KEY_LAST_CRASH, System.currentTimeMillis()).commit();
            store("crash", config.getAllCollectors(), e);
            if (Looper.getMainLooper() != null && Looper.getMainLooper().getThread() == thread) {
                Thread sender = flushInBackground();
                sender.join(UPLOAD_WAIT_MS);
            } else {
                flush();
            }
        } catch (Throwable t) {
            Log.w(TAG, "crash report failed", t);
        }
        if (previous != null) {
            previous.uncaughtException(thread, e);
        } else {
            e.printStackTrace();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean hasRecentCrash(Context context) {
        long last = getLastCrashTime(context);
        return last > 0 && System.currentTimeMillis() - last < RECENT_MS;
    }

    public static long getLastCrashTime(Context context) {
        return prefs(context).getLong(KEY_LAST_CRASH, 0L);
    }

    public static void uploadThrowable(Throwable t) {
        if (config == null) {
            return;
        }
        store("silent", config.getAllCollectors(), t);
        flushInBackground();
    }

    public static void customUpload(Set<CustomCollector> collectors) {
        if (config == null || collectors == null) {
            return;
        }
        store("custom", new ArrayList<BaseCollector>(collectors), null);
        flushInBackground();
    }

    public static boolean isCrashGuardProcess(String processName) {
        String name = processName;
        if (name == null && config != null) {
            name = config.getCurrentProcessName();
        }
        return name != null && name.endsWith(GUARD_SUFFIX);
    }

    private static File reportDir(Context context) {
        File dir = new File(context.getFilesDir(), "hera_reports");
        dir.mkdirs();
        return dir;
    }

    private static synchronized void store(String type, Collection<BaseCollector> collectors, Throwable t) {
        CrashConfigProvider c = config;
        StringBuilder sb = new StringBuilder();
        sb.append("type=").append(type).append('\n')
                .append("timestamp=").append(c.getTimestamp()).append('\n')
                .append("app_label=").append(c.getAppLabel()).append('\n')
                .append("package=").append(c.getAppPackageName()).append('\n')
                .append("version_name=").append(c.getAppVersionName()).append('\n')
                .append("version_code=").append(c.getVersionCode()).append('\n')
                .append("process=").append(c.getCurrentProcessName()).append('\n');
        if (t != null) {
            StringWriter sw = new StringWriter();
            t.printStackTrace(new PrintWriter(sw));
            sb.append("== stack ==\n").append(sw);
        }
        for (BaseCollector collector : collectors) {
            String text;
            try {
                text = collector.collect(t);
            } catch (Throwable e) {
                text = "collect failed: " + e;
            }
            sb.append("== ").append(collector.getName()).append(" ==\n").append(text).append('\n');
        }
        File file = new File(reportDir(c.getApplication()), System.currentTimeMillis() + "_" + System.nanoTime() + "_" + type + ".txt");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.w(TAG, "report not stored", e);
        }
    }

    static Thread flushInBackground() {
        Thread sender = new Thread(new Runnable() {
            @Override
            public void run() {
                flush();
            }
        }, "hera-upload");
        sender.start();
        return sender;
    }

    /** Posts the stored reports, newest first, as far as the archive limits allow. */
    private static synchronized void flush() {
        CrashConfigProvider c = config;
        if (c == null) {
            return;
        }
        Context context = c.getApplication();
        if (c.isConfirmUploadByAskUser() && !PrivacyManager.isPrivacyAgreed(context)) {
            return;
        }
        File[] files = reportDir(context).listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        Arrays.sort(files, (a, b) -> b.getName().compareTo(a.getName()));
        long now = System.currentTimeMillis();
        List<File> sent = new ArrayList<>();
        long size = 0;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(body)) {
            for (File f : files) {
                if (now - f.lastModified() > ArchiveConfig.getZipTimeLimit()) {
                    f.delete();
                    continue;
                }
                if (!sent.isEmpty() && size + f.length() > ArchiveConfig.getZipSizeLimit()) {
                    break;
                }
                byte[] data = read(f, ArchiveConfig.getZipSizeLimit());
                size += data.length;
                zip.putNextEntry(new ZipEntry(f.getName()));
                zip.write(data);
                zip.closeEntry();
                sent.add(f);
            }
        } catch (Exception e) {
            Log.w(TAG, "archive failed", e);
            return;
        }
        if (sent.isEmpty()) {
            return;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(uploadUrl(c)).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/zip");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toByteArray());
            }
            int code = conn.getResponseCode();
            conn.disconnect();
            if (code / 100 == 2) {
                for (File f : sent) {
                    f.delete();
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "upload failed, reports kept", e);
        }
    }

    private static byte[] read(File f, int limit) throws Exception {
        try (InputStream in = new FileInputStream(f)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while (out.size() < limit && (n = in.read(buf, 0, Math.min(buf.length, limit - out.size()))) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static String uploadUrl(CrashConfigProvider c) {
        Context context = c.getApplication();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String url = info.metaData == null ? null : info.metaData.getString(UPLOAD_URL_META);
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return c.getServerUrl();
    }
}
