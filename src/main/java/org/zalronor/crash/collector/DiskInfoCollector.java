/*
 * A crash-report section with the free and total bytes of the data directory and of external
 * storage, one line each.
 */
package org.zalronor.crash.collector;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

import org.zalronor.crash.BaseCollector;

/**
 * Free and total space of the data and external storage.
 */
public class DiskInfoCollector extends BaseCollector {

    @Override
    public String getName() {
        return "disk";
    }

    @Override
    public String collect(Throwable throwable) {
        // Each storage is measured separately, so one failing still reports the other.
        return line("data", Environment.getDataDirectory())
                + line("external", Environment.getExternalStorageDirectory());
    }

    private static String line(String name, File dir) {
        try {
            StatFs fs = new StatFs(dir.getPath());
            // For example: data free=1024 total=4096.
            return name + " free=" + fs.getAvailableBytes() + " total=" + fs.getTotalBytes() + "\n";
        } catch (Exception e) {
            // The failure is written into the report instead of thrown, so the section always has
            // two lines.
            return name + " unavailable: " + e + "\n";
        }
    }
}
