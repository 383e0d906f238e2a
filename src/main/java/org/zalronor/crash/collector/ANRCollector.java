/*
 * A crash-report section listing this app's processes that the system holds in an error state. It
 * keeps only the not-responding entries, and each one adds its process name and short message,
 * then the long message, then the stack trace, one per line.
 */
package org.zalronor.crash.collector;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import java.util.List;

import org.zalronor.crash.BaseCollector;

/**
 * The app's processes that the system holds as not responding or crashed.
 */
public class ANRCollector extends BaseCollector {

    private final Application application;

    public ANRCollector(Application application) {
        this.application = application;
    }

    @Override
    public String getName() {
        return "anr";
    }

    @Override
    public String collect(Throwable throwable) {
        ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        // getProcessesInErrorState returns null when no process is in error, which yields an empty
        // section.
        List<ActivityManager.ProcessErrorStateInfo> errors = am == null ? null : am.getProcessesInErrorState();
        if (errors == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (ActivityManager.ProcessErrorStateInfo info : errors) {
            // Entries for crashed processes are skipped; only NOT_RESPONDING ones are written.
            if (info.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                sb.append(info.processName).append(": ").append(info.shortMsg).append('\n')
                        .append(info.longMsg).append('\n').append(info.stackTrace).append('\n');
            }
        }
        return sb.toString();
    }
}
