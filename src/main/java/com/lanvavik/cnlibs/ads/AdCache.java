/*
 * Keeps native ad models in a static map keyed by placement id, with one list per placement, for
 * main-thread use. add and isNotEmpty go through invalidateCache, which first removes models whose
 * isValid is false, so shown, clicked, destroyed or expired ads drop out lazily.
 */
package com.lanvavik.cnlibs.ads;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

@MainThread
@UiThread
public class AdCache {
    /**
     * 缓存容器
     */
    public static final Map<String, List<INativeAdModel>> sCache = new HashMap<>();

    /**
     * 添加一条缓存
     *
     * @param placementId 广告位ID
     * @param adModel     广告数据
     */
    public static void add(@NonNull String placementId, @NonNull INativeAdModel adModel) {
        List<INativeAdModel> cache = invalidateCache(placementId);

        if (cache == null) {
            cache = new ArrayList<>();
            sCache.put(placementId, cache);
        }

        cache.add(adModel);
    }

    @NonNull
    public static INativeAdModel getOrThrow(@NonNull String placementId) {
        // Reads the first entry without pruning. It throws NullPointerException if the placement
        // was never added and IndexOutOfBoundsException if its list is empty, so check isNotEmpty
        // first.
        return sCache.get(placementId).get(0);
    }

    /**
     * @param placementId 广告位ID
     * @return 获取对应广告位的缓存
     */
    @Nullable
    public static List<INativeAdModel> invalidateCache(@NonNull String placementId) {
        final List<INativeAdModel> cache = sCache.get(placementId);

        if (cache != null) {
            final ListIterator<INativeAdModel> iterator = cache.listIterator();

            while (iterator.hasNext()) {
                final INativeAdModel adModel = iterator.next();
                if (!adModel.isValid()) {
                    // Removal goes through the iterator because calling cache.remove inside this
                    // loop would throw ConcurrentModificationException.
                    iterator.remove();
                }
            }
        }

        return cache;
    }

    /**
     * @param placementId 广告位ID
     * @return 对应广告位是否存在有效的广告缓存
     */
    public static boolean isNotEmpty(@NonNull String placementId) {
        final List<INativeAdModel> cache = invalidateCache(placementId);
        return cache != null && !cache.isEmpty();
    }
}
