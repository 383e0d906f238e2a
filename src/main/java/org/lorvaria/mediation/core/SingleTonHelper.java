/*
 * Keeps per-unit lists of loaded interstitial and reward video ads, so a loader can tell whether a
 * single-instance source already has an ad for an order's placement. Callers replace a unit's
 * whole list through the update methods. isOuterSingleCached checks the order's sample class name,
 * branches on ad type, and scans the matching list for an ad with the expected source type and the
 * order's placement id. Both maps are plain HashMaps reached through a lazily created shared
 * instance.
 */
package org.lorvaria.mediation.core;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lorvaria.mediation.bean.HulkAdType;
import org.lorvaria.mediation.loader.model.AdOrder;
import org.lorvaria.mediation.openapi.InterstitialAd;
import org.lorvaria.mediation.openapi.RewardVideoAd;

/**
 * InterstitialAd RewardVideoAd  WrapperAd 单列的工具类
 */

public class SingleTonHelper {
    public static final String TAG = "SingleTonHelper";
    public static final boolean DEBUG = false;
    private static SingleTonHelper mInstance;

    private SingleTonHelper() {
    }

    /**
     * Unit id to the list last stored for it; a null list may be stored and is treated as empty.
     */
    private Map<String, List<InterstitialAd>> posInterstitialMap = new HashMap<>();
    private Map<String, List<RewardVideoAd>> posRewardCacheMap = new HashMap<>();


    /**
     * 获取单例
     */
    public static SingleTonHelper getInstance() {
        if (mInstance == null) {
            synchronized (SingleTonHelper.class) {
                if (mInstance == null) {
                    mInstance = new SingleTonHelper();
                }
            }
        }
        return mInstance;
    }

    public void updateInterstitialCache(String unitId, List<InterstitialAd> nativeAd) {
        // Replaces the unit's previous list rather than merging into it.
        posInterstitialMap.put(unitId, nativeAd);
    }

    public void updateRewardCache(String unitId, List<RewardVideoAd> rewardVideoAds) {
        posRewardCacheMap.put(unitId, rewardVideoAds);
    }

    public boolean isOuterSingleCached(AdOrder adOrder) {
        // Only the two class names accepted by isSingleTonType are restricted; every other order
        // is reported as not cached, so it loads freely.
        if (!isSingleTonType(adOrder.getSampleClassName())) {
            return false; //非单一模式,一直返回false ,即自由申请模式。
        }
        if (adOrder.getHulkAdType() == HulkAdType.TYPE_INTERSTITIAL) {
            return checkInterstitialStatus(adOrder);
        } else if (adOrder.getHulkAdType() == HulkAdType.TYPE_REWARD) {
            return checkRewardStatus(adOrder);
        }
        // Ad types other than interstitial and reward are never reported as cached.
        return false;

    }

    private boolean checkInterstitialStatus(AdOrder adOrder) {
        if (posInterstitialMap.isEmpty()) return false;
        List<InterstitialAd> interstitialAds = posInterstitialMap.get(adOrder.getUnitId());
        if (interstitialAds != null && !interstitialAds.isEmpty()) {
            for (InterstitialAd interstitialAd : interstitialAds) {
                // Both must hold: the ad's source type equals "sm1" and its placement id equals
                // the order's; the ad's source type must be non-null for this comparison.
                if (interstitialAd.getSourceType().equals("sm1") && interstitialAd.getPlacementId().equals(adOrder.getAdPlacementId())) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean checkRewardStatus(AdOrder adOrder) {
        if (posRewardCacheMap.isEmpty()) return false;
        List<RewardVideoAd> rewardVideoAds = posRewardCacheMap.get(adOrder.getUnitId());
        if (rewardVideoAds != null && !rewardVideoAds.isEmpty()) {
            for (RewardVideoAd rewardVideoAd : rewardVideoAds) {
                // Same scan as for interstitials, but the source type must equal "smr".
                if (rewardVideoAd.getSourceType().equals("smr") && rewardVideoAd.getPlacementId().equals(adOrder.getAdPlacementId())) {
                    return true;
                }
            }
        }
        return false;
    }



    /**
     * Exact, case-sensitive comparison; className must be non-null.
     */
    private boolean isSingleTonType(@NonNull String className) {
        if (className.equals("SigmobInterstitialAd") ||
                className.equals("SigmobRewardAd")) {
            return true;
        }
        return false;
    }
}
