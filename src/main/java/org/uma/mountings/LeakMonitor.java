/*
 * Counts objects under a tag that are still reachable. enqueue() stores weak references per tag,
 * and check() counts the entries not yet garbage collected, adds up their estimated sizes, and
 * then clears that tag's entries. Bitmaps add to the count only while not recycled. collect()
 * turns a result with a positive count into a row holding the type and the count. enqueue() and
 * check() are synchronized on the class to guard the shared map.
 */
package org.uma.mountings;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;


public class LeakMonitor {


    /**
     * Maps each tag to its pending entries, which stay until the next check() for that tag.
     */
    private static final HashMap<String, Set<LeakInfo>> leakMap = new HashMap<>();

    public synchronized static void enqueue(String tag, Object object) {
        // A null object is ignored and does not create an empty set for the tag.
        if (object == null) return;
        Set<LeakInfo> leakInfos = leakMap.get(tag);
        if (leakInfos == null) {
            leakInfos = new HashSet<>();
            leakMap.put(tag, leakInfos);
        }
        // WeakReference does not override equals, so every call adds a new entry. Enqueueing the
        // same object twice counts it twice.
        leakInfos.add(new LeakInfo(object, null));
    }

    public static void checkPotentialLeak(Object object) {
    }

    public synchronized static CheckResult check(String tag) {
        CheckResult result = new CheckResult();

        Set<LeakInfo> infos = leakMap.get(tag);
        if (infos == null) {
            return result;
        }
        for (LeakInfo leakInfo : infos) {
            Object object = leakInfo.reference.get();
            if (object != null) {
                if (object instanceof Bitmap) {
                    if (!((Bitmap) object).isRecycled()) {
                        result.occupiedCount++;
                    }
                } else {
                    result.occupiedCount++;
                }


                result.occupiedSize += sizeOf(object);
            }
        }
        // Clearing makes each check cover only the objects enqueued since the previous check for
        // this tag.
        infos.clear();

        return result;
    }

    public static void collect(Context context, List<String[]> data, CheckResult result, int type) {
        // A null result or a zero count adds no row.
        if (result != null && result.occupiedCount > 0) {
            data.add(new String[]{String.valueOf(type), String.valueOf(result.occupiedCount)});
        }

    }


    private static long sizeOf(Object object) {
        if (object instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) object;
            if (!bitmap.isRecycled()) {
                // getAllocationByteCount can be larger than getByteCount when a bitmap reuses a
                // bigger buffer, and the catch falls back to the smaller figure.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    int result = 0;
                    try {
                        result = bitmap.getAllocationByteCount();
                    } catch (Exception e) {
                        result = bitmap.getByteCount();
                    }
                    return result;
                } else {
                    return bitmap.getByteCount();
                }
            }
        }
        // Objects that are not bitmaps are given a fixed 1024-byte estimate.
        return object == null ? 0 : 1024;
    }

    public static class CheckResult {
        public int occupiedCount;
        public long occupiedSize;
    }

    private static class LeakInfo {
        WeakReference<Object> reference;
        Exception exception;

        private LeakInfo(Object reference, Exception exception) {
            this.reference = new WeakReference<>(reference);
            this.exception = exception;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            LeakInfo leakInfo = (LeakInfo) o;

            // This compares the WeakReference instances themselves, not the objects they refer to.
            return reference != null ? reference.equals(leakInfo.reference) : leakInfo.reference == null;

        }

        @Override
        public int hashCode() {
            return reference != null ? reference.hashCode() : 0;
        }
    }
}
