/*
 * A crash-report section with the process's memory use in bytes: the Java heap maximum, total and
 * free, plus the native heap's allocated size and total size.
 */
package org.zalronor.crash.collector;

import android.os.Debug;

import org.zalronor.crash.BaseCollector;

/**
 * The process's Java and native heap use.
 */
public class MemoryInfoCollector extends BaseCollector {

    @Override
    public String getName() {
        return "memory";
    }

    @Override
    public String collect(Throwable throwable) {
        Runtime rt = Runtime.getRuntime();
        return "java_max=" + rt.maxMemory() + "\njava_total=" + rt.totalMemory()
                + "\njava_free=" + rt.freeMemory()
                + "\nnative_allocated=" + Debug.getNativeHeapAllocatedSize()
                + "\nnative_size=" + Debug.getNativeHeapSize() + "\n";
    }
}
