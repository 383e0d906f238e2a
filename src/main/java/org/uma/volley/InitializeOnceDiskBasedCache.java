package org.uma.volley;

import com.android.volley.Cache;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

public class InitializeOnceDiskBasedCache extends DiskBasedCache {
    private boolean initialized = false;

    public InitializeOnceDiskBasedCache(File rootDirectory, int maxCacheSizeInBytes) {
        super(rootDirectory, maxCacheSizeInBytes);
    }

    /**
     * Initializes the DiskBasedCache only once. Any failure during initialization
     * is swallowed and the cache is cleared.
     */
    @Override
    public synchronized void initialize() {
        // The flag is guarded by the synchronized method, so concurrent callers scan the disk at
        // most once per success.
        if (initialized) {
            return;
        }

        // If super.initialize() fails, the flag is reset so a later call retries. clear() wipes
        // any partly loaded state, and a failure in clear() is ignored too.
        initialized = true;
        try {
            super.initialize();
        } catch (Throwable e) {
            //set to uninitialized so that next time we come back
            //we can still try again
            initialized = false;
            try {
                clear();
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * Returns null instead of throwing when reading the entry fails.
     */
    @Override
    public synchronized Cache.Entry get(String key) {
        Cache.Entry entry = null;
        try {
            // Any failure while reading the entry counts as a cache miss.
            entry = super.get(key);
        } catch (Throwable e) {
        }
        return entry;
    }
}
