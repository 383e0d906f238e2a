/*
 * Implements the SDK's performance callback by reading values on demand. Each getter queries the
 * system at call time, and each is* method compares the value passed in with a fixed threshold, so
 * callers fetch a reading and then ask whether it crosses. The goto methods start system settings
 * screens in a new task and drop any failure. Only the application context is kept, so the object
 * does not hold the context it was built with.
 */
package com.welrerel.cwbygo;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.format.Formatter;

import com.taldario.locker.sdk.IPerformanceCallback;

import java.io.File;

/**
 * What the lock screen's tiles show, as the device tells it: the battery's temperature, memory in
 * use, the app's cache files and the data partition in use; the tiles open the matching system
 * settings.
 */
class DevicePerformance implements IPerformanceCallback {

    /**
     * Compared with the battery reading that getCpuTemperatureCelsius returns.
     */
    private static final float HIGH_TEMPERATURE_CELSIUS = 45f;
    private static final float LOW_MEMORY_PERCENT = 80f;
    /**
     * 50 MiB, which is 52,428,800 bytes.
     */
    private static final long JUNK_TO_CLEAN_BYTES = 50L * 1024 * 1024;

    private final Context mContext;

    DevicePerformance(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public float getCpuTemperatureCelsius() {
        // Registering a null receiver for this sticky broadcast returns the last battery intent
        // without subscribing. EXTRA_TEMPERATURE is in tenths of a degree, so 312 gives 31.2. A
        // missing broadcast or extra gives 0.
        Intent battery = mContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery == null ? 0f : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
    }

    @Override
    public boolean isCpuHighTemperature(float celsius) {
        return celsius >= HIGH_TEMPERATURE_CELSIUS;
    }

    @Override
    public float getMemoryUsagePercentage() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // The used share of RAM: 4 GiB total with 1 GiB available gives 75, under the 80
        // threshold. A zero total returns 0 instead of dividing by zero.
        return info.totalMem <= 0 ? 0f : 100f * (info.totalMem - info.availMem) / info.totalMem;
    }

    @Override
    public boolean isMemoryLow(float percentage) {
        return percentage >= LOW_MEMORY_PERCENT;
    }

    @Override
    public long getJunkFileSizeInBytes() {
        // Sums the internal and external cache directories. The external one can be null, which
        // sizeOf counts as 0.
        return sizeOf(mContext.getCacheDir()) + sizeOf(mContext.getExternalCacheDir());
    }

    @Override
    public String getJunkFileSizeString(long bytes) {
        return Formatter.formatShortFileSize(mContext, bytes);
    }

    @Override
    public boolean isNeedToClean(long bytes) {
        return bytes >= JUNK_TO_CLEAN_BYTES;
    }

    @Override
    public float getDiskSpaceUsagePercentage() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long total = stat.getTotalBytes();
        // The same used-share formula, applied to the data partition.
        return total <= 0 ? 0f : 100f * (total - stat.getAvailableBytes()) / total;
    }

    @Override
    public void gotoCpuCool(Context context) {
        open(context, Intent.ACTION_POWER_USAGE_SUMMARY);
    }

    @Override
    public void gotoBoost(Context context) {
        open(context, Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
    }

    @Override
    public void gotoClean(Context context) {
        open(context, Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
    }

    /**
     * Any failure to start is swallowed, so a device without that settings screen simply does
     * nothing.
     */
    private static void open(Context context, String action) {
        try {
            context.startActivity(new Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception ignore) {
        }
    }

    /**
     * A recursive sum of file lengths; directories add nothing themselves, and a null from
     * listFiles adds 0.
     */
    private static long sizeOf(File file) {
        if (file == null) {
            return 0L;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
