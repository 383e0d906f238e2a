/*
 * Runs a Runnable on the main thread after a delay and lets callers cancel it while it is still
 * pending.
 */
package org.lorvaria.mediation.am.timeout;

import android.os.Handler;
import android.os.Looper;

public class TimeoutHelper {

    private Handler mHandler;
    private static volatile TimeoutHelper mInstance;

    /**
     * Double-checked locking on the volatile field builds the shared instance once.
     */
    public static TimeoutHelper getInstance() {
        if (mInstance == null) {
            synchronized (TimeoutHelper.class) {
                if (mInstance == null) {
                    mInstance = new TimeoutHelper();
                }
            }
        }
        return mInstance;
    }

    public TimeoutHelper() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
    }

    public void feature(Runnable task, long delayMillis) {
        mHandler.postDelayed(task, delayMillis);
    }

    /**
     * Matching is by the same Runnable object given to feature; once it has run, nothing remains
     * to remove.
     */
    public void markSuccess(Runnable task) {
        mHandler.removeCallbacks(task);
    }
}
