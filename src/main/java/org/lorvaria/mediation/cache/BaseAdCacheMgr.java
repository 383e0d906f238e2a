/*
 * Caches ads in two levels, keyed first by level and then by type, each type holding a list kept
 * in descending weight order. enqueueAd appends and re-sorts; dequeueAd drops invalid ads from the
 * front and hands out the first valid one, removing it. clear empties one level or everything.
 */
package org.lorvaria.mediation.cache;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.lorvaria.mediation.core.base.BaseAd;

/**
 * 缓存广告管理类
 * 优先级顺序,权重高的优先; 权重相同的,申请的时间早的优先
 */
public class BaseAdCacheMgr<Ad extends BaseAd> {

    private static final String TAG = "Hulk.BaseAdCacheMgr";
    private static final boolean DEBUG = false;

    //广告缓存
    private HashMap<String, LinkedHashMap<String, List<Ad>>> mAdsCacheMap;

    public BaseAdCacheMgr() {
        this.mAdsCacheMap = new HashMap<>();
    }

    /**
     * Only checks for level keys: a level whose lists were all drained by dequeueAd still makes
     * this false.
     */
    public boolean isEmpty() {
        return mAdsCacheMap.isEmpty();
    }

    public Ad dequeueAd(String adLevel, String adType) {
        // Null or empty keys yield null without touching the cache.
        if (TextUtils.isEmpty(adLevel) || TextUtils.isEmpty(adType)) {
            return null;
        }
        if (mAdsCacheMap == null) {
            mAdsCacheMap = new HashMap<>();
        }

        LinkedHashMap<String, List<Ad>> hashMap = mAdsCacheMap.get(adLevel);
        if (hashMap != null && !hashMap.isEmpty()) {
            List<Ad> list = hashMap.get(adType);
            if (list != null && list.size() > 0) {
                Iterator<Ad> it = list.iterator();
                while (it.hasNext()) {
                    Ad ad = it.next();
                    // Invalid ads found ahead of the first valid one are discarded for good; ads
                    // after it are left unchecked.
                    if (!ad.isValidAd()) {
                        it.remove();
                        continue;
                    }
                    if (ad.isValidAd()) {
                        it.remove();
                        return ad;
                    }
                }
            }
        }
        return null;
    }

    public void enqueueAd(String adLevel, String adType, Ad ad) {
        LinkedHashMap<String, List<Ad>> hashMap = mAdsCacheMap.get(adLevel);
        if (hashMap == null) {
            hashMap = new LinkedHashMap<>();
            List<Ad> list = hashMap.get(adType);
            if (list == null) {
                list = new ArrayList<>();
                list.add(ad);
            } else {
                list.add(ad);
            }
            // Collections.sort is stable, so among equal weights earlier enqueued ads stay first;
            // e.g. A(5), B(8), C(5) sorts to B, A, C and dequeue returns B.
            sortCacheList(list);
            hashMap.put(adType, list);
            mAdsCacheMap.put(adLevel, hashMap);
        } else {
            List<Ad> list = hashMap.get(adType);
            if (list == null) {
                list = new ArrayList<>();
                list.add(ad);
            } else {
                list.add(ad);
            }
            sortCacheList(list);
            hashMap.put(adType, list);
        }
    }

    /**
     * 按分层清理缓存
     *
     * @param layer 分层
     */
    public void clear(String layer) {
        // Drops every type list under that level.
        mAdsCacheMap.remove(layer);
    }

    /**
     * 清理所有缓存
     */
    public void clear() {
        mAdsCacheMap.clear();
    }

    private void sortCacheList(List<Ad> sortList) {
        if (sortList.isEmpty() || sortList.size() <= 1)
            return;
        Collections.sort(sortList, new Comparator<BaseAd>() {
            @Override
            public int compare(BaseAd lhs, BaseAd rhs) {
                //权重高的在前面  所以这里是反着的
                return rhs.getWeight() - lhs.getWeight();
            }
        });
    }
}
