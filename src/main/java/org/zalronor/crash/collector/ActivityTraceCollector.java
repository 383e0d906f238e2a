/*
 * A crash-report section holding the last 30 activity lifecycle events. It registers itself for
 * lifecycle callbacks on construction, records each event with a time and the activity class, and
 * dumps the buffer when a report is built. Callbacks arrive on the main thread while collect may
 * run elsewhere, so both sides lock the instance.
 */
package org.zalronor.crash.collector;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayDeque;
import java.util.Deque;

import org.zalronor.crash.BaseCollector;

/**
 * The last activity lifecycle steps before the error, oldest first.
 */
public class ActivityTraceCollector extends BaseCollector implements Application.ActivityLifecycleCallbacks {

    /**
     * Buffer capacity: after 30 events each new event drops the oldest, so the 31st removes the
     * first.
     */
    private static final int MAX = 30;
    private final Deque<String> trace = new ArrayDeque<>();

    public ActivityTraceCollector(Application application) {
        if (application != null) {
            // With a null application nothing is recorded and collect returns an empty string.
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    private synchronized void add(Activity activity, String step) {
        if (trace.size() >= MAX) {
            trace.removeFirst();
        }
        // Line format is millis, activity class name, and step, separated by spaces.
        trace.addLast(System.currentTimeMillis() + " " + activity.getClass().getName() + " " + step);
    }

    @Override
    public String getName() {
        return "activity_trace";
    }

    @Override
    public synchronized String collect(Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        for (String line : trace) {
            sb.append(line).append('\n');
        }
        return sb.toString();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        add(activity, "created");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        add(activity, "started");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        add(activity, "resumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        add(activity, "paused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        add(activity, "stopped");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        add(activity, "saved");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        add(activity, "destroyed");
    }
}
