/*
 * A crash-report section listing the activities still alive, each with its last lifecycle state
 * and its decor view's current window token. It registers for lifecycle callbacks on construction,
 * updates the map on each event, and drops an activity when it is destroyed. The map and collect
 * share the instance lock, because callbacks run on the main thread while collect may run
 * elsewhere.
 */
package org.zalronor.crash.collector;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.Window;

import java.util.LinkedHashMap;
import java.util.Map;

import org.zalronor.crash.BaseCollector;

/**
 * The activities alive at the error and the window token each holds (null once detached), for
 * errors about a bad or stale window token.
 */
public class WindowTokenCollector extends BaseCollector implements Application.ActivityLifecycleCallbacks {

    /**
     * Keeps the order activities were first seen. Updating the state of a known activity does not
     * move it.
     */
    private final Map<Activity, String> alive = new LinkedHashMap<>();

    public WindowTokenCollector(Application application) {
        // With a null application the map stays empty.
        if (application != null) {
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public String getName() {
        return "window_token";
    }

    @Override
    public synchronized String collect(Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Activity, String> e : alive.entrySet()) {
            Window w = e.getKey().getWindow();
            // Read at report time, so a detached or not yet attached window shows token=null.
            Object token = w == null ? null : w.getDecorView().getWindowToken();
            sb.append(e.getKey().getClass().getName()).append(' ').append(e.getValue())
                    .append(" token=").append(token).append('\n');
        }
        return sb.toString();
    }

    private synchronized void state(Activity activity, String state) {
        alive.put(activity, state);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        state(activity, "created");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        state(activity, "started");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        state(activity, "resumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        state(activity, "paused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        state(activity, "stopped");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        alive.remove(activity);
    }
}
