/*
 * Builds one Volley request queue with a disk cache and a HurlStack-based network when the object
 * is constructed, and starts that queue at once. Adding, cancelling, cache lookups and queue
 * access all go through that single queue and its cache. Every one of these checks isReady first,
 * except drain. drain cancels every request, stops the dispatchers, can empty their internal
 * queues through reflection, and then starts them again. The cache folder and size are worked out
 * during construction, and the size can be halved when external storage is not usable.
 */
package org.uma.network;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.android.volley.Cache;
import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;

import org.uma.utils.UMaFileUtils;
import org.uma.volley.EnhancedNetwork;
import org.uma.volley.EnhancedRequestQueue;
import org.uma.volley.InitializeOnceDiskBasedCache;

public  class DefaultRequestManager implements IRequestManager {
    public static final int CONNECTION_TYPE_URL_CONNECTION = 0;
    public static final int CONNECTION_TYPE_HTTP_CLIENT = 1;

    /**
     * Matches every request; drain uses it to cancel the whole queue.
     */
    private static final RequestQueue.RequestFilter ACCEPT_ALL_FILTER = new RequestQueue.RequestFilter() {
        @Override
        public boolean apply(Request<?> request) {
            return true;
        }
    };

    private final RequestQueue requestQueue;
    private final DiskBasedCache diskCache;
    /**
     * Folder name under the chosen cache root, or "uma.default" when the given name is empty.
     */
    protected final String mCacheDirName;
    /**
     * Not final because resolveCacheFile halves it when it falls back to internal storage, before
     * the cache is built with it.
     */
    protected int mMaxCacheSizeInBytes;
    /**
     * Defaults to false and is read only by drain.
     */
    private boolean memoryLeakWorkaroundEnabled;

    /**
     * The directory name and size must be set before createRequestQueue, because openCache reads
     * both. A negative size becomes 31457280 bytes (30 MiB), while zero is kept as given.
     */
    public DefaultRequestManager(Context context, String name, int maxCacheSizeInBytes, int connectionType) {
        this.mCacheDirName = TextUtils.isEmpty(name) ? "uma.default" : name;
        mMaxCacheSizeInBytes = maxCacheSizeInBytes < 0 ? 30 * 1024 * 1024 : maxCacheSizeInBytes;
        requestQueue = createRequestQueue(context, "");
        // The cast needs openCache to return a DiskBasedCache; a subclass returning any other
        // Cache makes construction throw ClassCastException.
        diskCache = (DiskBasedCache) requestQueue.getCache();
    }
    /**
     * Unlike the other constructor, this one rejects a null context before doing anything else.
     */
    public DefaultRequestManager(Context context, String name, int maxCacheSizeInBytes, int connectionType, String cacheFilePath) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        this.mCacheDirName = TextUtils.isEmpty(name) ? "uma.default" : name;
        mMaxCacheSizeInBytes = maxCacheSizeInBytes < 0 ? 30 * 1024 * 1024 : maxCacheSizeInBytes;
        // A non-empty cacheFilePath routes to openCache(Context, String), a cache in that folder.
        requestQueue = createRequestQueue(context, cacheFilePath);
        diskCache = (DiskBasedCache) requestQueue.getCache();
    }

    /**
     * Bytes this app may still write on the volume that holds path.
     */
    public static long getUsableSpace(File path) {
        return path.getUsableSpace();
    }

    /**
     * Check if external storage is built-in or removable.
     *
     * @return True if external storage is removable (like an SD card), false otherwise.
     */
    public static boolean isExternalStorageRemovable() {
        // Any exception from the platform call is treated as non-removable storage, which lets
        // resolveCacheFile go on to try external storage.
        try {
            return Environment.isExternalStorageRemovable();
        } catch (Exception ignore) {
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static void clearQueues(RequestQueue requestQueue) {
        try {
            Field field = RequestQueue.class.getDeclaredField("mDispatchers");
            field.setAccessible(true);
            NetworkDispatcher[] dispatchers = (NetworkDispatcher[]) field.get(requestQueue);
            Field queueField = NetworkDispatcher.class.getDeclaredField("mQueue");
            queueField.setAccessible(true);
            for (NetworkDispatcher networkDispatcher : dispatchers) {
                BlockingQueue<Request<?>> queue = (BlockingQueue<Request<?>>) queueField.get(networkDispatcher);
                queue.clear();
            }
        } catch (Exception ignore) {

        }

        try {
            Field field = RequestQueue.class.getDeclaredField("mCacheDispatcher");
            field.setAccessible(true);
            Field cacheFiled = CacheDispatcher.class.getDeclaredField("mCacheQueue");
            cacheFiled.setAccessible(true);
            // The cache dispatcher is read from the queue first, and both of its queues are then
            // read from that same dispatcher object.
            BlockingQueue<Request<?>> cacheQueue = (BlockingQueue<Request<?>>) cacheFiled.get(field.get(requestQueue));
            cacheQueue.clear();
            Field networkFild = CacheDispatcher.class.getDeclaredField("mNetworkQueue");
            networkFild.setAccessible(true);
            BlockingQueue<Request<?>> networkQueue = (BlockingQueue<Request<?>>) networkFild.get(field.get(requestQueue));
            networkQueue.clear();
        } catch (Exception ignore) {

        }
    }

    @Override
    public void addRequest(Request<?> request, Object tag) {
        if (!isReady())
            return;
        if (tag != null)
            request.setTag(tag);
        requestQueue.add(request);
    }

    @Override
    public void cancelAll(Object tag) {
        if (!isReady())
            return;
        if (tag != null)
            requestQueue.cancelAll(tag);
        else {
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
    }

    private boolean isReady() {
        return requestQueue != null && diskCache != null;
    }

    @Override
    public void drain() {
        requestQueue.cancelAll(ACCEPT_ALL_FILTER);
        requestQueue.stop();
        // empty the dispatchers' internal queues before restarting
        if (memoryLeakWorkaroundEnabled) {
            clearQueues(requestQueue);
        }
        requestQueue.start();
    }

    @Override
    public File getCachedImageFile(String url) {
        if (!isReady())
            return null;
        // The url is used directly as the cache key, so a file is found only for requests whose
        // cache key equals that url.
        return diskCache.getFileForKey(url);
    }


    /**
     * Uses externalDir/dir only when storage is mounted or built in, its root exists, it has at
     * least mMaxCacheSizeInBytes free, and UMaFileUtils.getExternalCacheDir is non-null. Otherwise
     * it uses the app's internal cache directory.
     */
    private File resolveCacheFile(Context context, final String dir) {
        File result = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !isExternalStorageRemovable()) {
            File externalDir = Environment.getExternalStorageDirectory();
            if (externalDir != null) {
                File fs = new File(externalDir.getPath());
                if (fs.exists()) {
                    long availableSize = getUsableSpace(fs);
                    File tmp = UMaFileUtils.getExternalCacheDir(context);
                    if (availableSize >= mMaxCacheSizeInBytes && tmp != null) {
                        result = new File(tmp.getPath() + File.separator + dir);
                    }
                }
            }
        }

        if (result == null) {
            // Side effect: the default 31457280 bytes becomes 15728640 for the internal cache.
            mMaxCacheSizeInBytes /= 2;
            result = new File(context.getCacheDir().getPath() + File.separator + dir);
        }
        return result;
    }

    @Override
    public boolean isCacheExists(Request<?> request) {
        // The request's cache key is looked up directly as a cache file name; no entry is parsed
        // or checked for expiry.
        return isReady() && diskCache.getFileForKey(request.getCacheKey()).exists();
    }

    /**
     * An empty path uses the resolved folder from openCache(Context); any other path is used as
     * the cache folder as given. The queue is started before it is returned, so requests can be
     * added at once.
     */
    private RequestQueue createRequestQueue(Context context, String path) {
        RequestQueue queue;
        if (TextUtils.isEmpty(path)){
            queue = new EnhancedRequestQueue(openCache(context), new EnhancedNetwork(new HurlStack()));
        }else{
            queue = new EnhancedRequestQueue(openCache(context,path), new EnhancedNetwork(new HurlStack()));
        }
        queue.start();
        return queue;
    }

    @Override
    public RequestQueue obtainRequestQueue() {
        if (!isReady())
            return null;
        return requestQueue;
    }

    /**
     * Protected so a subclass can supply another cache, as long as it stays a DiskBasedCache for
     * the constructor's cast.
     */
    protected Cache openCache(Context context){
        File file = resolveCacheFile(context, mCacheDirName);
        return new InitializeOnceDiskBasedCache(file, mMaxCacheSizeInBytes);
    }

    /**
     * Treats name as a full folder path, and never halves the size.
     */
    protected Cache openCache(Context context,String name){
        return new InitializeOnceDiskBasedCache(new File(name), mMaxCacheSizeInBytes);
    }

    public boolean isMemoryLeakWorkaroundEnabled() {
        return memoryLeakWorkaroundEnabled;
    }

    /**
     * @param memoryLeakWorkaroundEnabled <code>true</code> to clear the dispatcher queues on {@link #drain()}, default is <code>false</code>
     */
    public void setMemoryLeakWorkaroundEnabled(boolean memoryLeakWorkaroundEnabled) {
        this.memoryLeakWorkaroundEnabled = memoryLeakWorkaroundEnabled;
    }

}
