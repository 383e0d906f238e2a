/*
 * A crash-report section that lets the app add its own text. It passes the throwable to the
 * registered listener and reports the string it returns. The listener can be swapped at any time
 * from any thread.
 */
package org.zalronor.crash.collector;

import org.zalronor.crash.BaseCollector;
import org.zalronor.crash.HeraCrashListener;

/**
 * Hands the error to the app's {@link HeraCrashListener} and reports what it answers.
 */
public class InterceptorCollector extends BaseCollector {

    /**
     * Volatile so a listener set on one thread is seen by the reporting thread.
     */
    private volatile HeraCrashListener listener;

    public void setListener(HeraCrashListener listener) {
        this.listener = listener;
    }

    public HeraCrashListener getListener() {
        return listener;
    }

    @Override
    public String getName() {
        return "interceptor";
    }

    @Override
    public String collect(Throwable throwable) {
        // Read once into a local, so a concurrent setListener cannot change it between the null
        // check and the call.
        HeraCrashListener l = listener;
        // A custom upload has no throwable, so the listener is not called for it.
        if (l == null || throwable == null) {
            return "";
        }
        // Exceptions from the listener propagate out of collect; a null answer becomes an empty
        // string.
        String extra = l.onCrash(throwable);
        return extra == null ? "" : extra;
    }
}
