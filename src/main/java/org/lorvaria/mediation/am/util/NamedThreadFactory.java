/*
 * Creates threads named after one pool and numbers them from 1 in creation order.
 */
package org.lorvaria.mediation.am.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names each thread after its pool, e.g. "hulk-strategy-background-1".
 */
public class NamedThreadFactory implements ThreadFactory {
    private final String name;
    /**
     * Atomic, so threads created at the same time by several callers still get distinct numbers.
     */
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, name + "-" + count.incrementAndGet());
    }
}
