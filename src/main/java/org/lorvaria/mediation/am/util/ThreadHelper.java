/*
 * Keeps two HandlerThreads, db-worker and callback-worker, and posts Runnables to their loopers;
 * runBackgroundThread must be called once before either post method.
 */
package org.lorvaria.mediation.am.util;

import android.os.Handler;
import android.os.HandlerThread;

public class ThreadHelper {

    private static Handler mWorkerHandler;
    private static HandlerThread mWorkerHandlerThread;

    private static Handler mCallbackHandler;
    private static HandlerThread mCallbackHandlerThread;

    static {
        mWorkerHandlerThread = new HandlerThread("db-worker");
        mCallbackHandlerThread = new HandlerThread("callback-worker");
    }

    public static void runBackgroundThread() {
        // Starting a thread twice throws IllegalThreadStateException; before starting, getLooper
        // returns null and the lazy Handler creation below cannot build a Handler.
        mWorkerHandlerThread.start();
        mCallbackHandlerThread.start();
    }

    public static void postMainThread(Runnable task) {
        if (mCallbackHandler == null) {
            // Posts to the callback-worker thread, not the Android main looper.
            mCallbackHandler = new Handler(mCallbackHandlerThread.getLooper());
        }
        mCallbackHandler.post(task);
    }

    public static void add2WorkerQueue(Runnable task) {
        if (mWorkerHandler == null) {
            mWorkerHandler = new Handler(mWorkerHandlerThread.getLooper());
        }
        mWorkerHandler.post(task);
    }
}
