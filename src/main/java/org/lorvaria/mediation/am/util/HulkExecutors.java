/*
 * Builds bounded thread pools and holds one shared background pool.
 */
package org.lorvaria.mediation.am.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HulkExecutors {

    public static final ThreadPoolExecutor BACKGROUND_STRATEGY_EXECUTOR =
            newNamedThreadPool("hulk-strategy-background", 2, 20);

    public static ThreadPoolExecutor newNamedThreadPool(String name, int coreThreads,
                                                        int maxThreads) {
        // Idle threads beyond the core end at once; with 2 core and 20 max, two tasks run, five
        // queue, then up to 18 more threads start, and a 26th concurrent task is rejected.
        return new ThreadPoolExecutor(coreThreads, maxThreads, 0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(5), new NamedThreadFactory(name));
    }

}
