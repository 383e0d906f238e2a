package com.kwad.sdk.export.i;

import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.protocol.model.AdScene;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import adstub.StandIn;

/**
 * Stand-in for Kuaishou KsAdSDK's ad request manager: each load answers on the main looper with
 * adNum ads of the position, or an error: 50001 before the SDK's init, 40004 for a position id
 * under 1.
 */
public class KsAdRequests implements IAdRequestManager {
    public static final int ERROR_SDK_NOT_INIT = 50001;
    public static final int ERROR_INVALID_POS_ID = 40004;

    private static <T> void answer(AdScene scene, BiConsumer<Integer, String> error,
                                   Function<Integer, T> ad, Consumer<List<T>> loaded) {
        StandIn.post(() -> {
            if (!KsAdSDK.isInit()) {
                error.accept(ERROR_SDK_NOT_INIT, "sdk not init");
            } else if (scene.posId <= 0) {
                error.accept(ERROR_INVALID_POS_ID, "invalid posId " + scene.posId);
            } else {
                List<T> ads = new ArrayList<>();
                for (int n = 0; n < Math.max(1, scene.adNum); n++) {
                    ads.add(ad.apply(n));
                }
                loaded.accept(ads);
            }
        });
    }

    @Override
    public void loadDrawAd(AdScene scene, DrawAdListener listener) {
        answer(scene, listener::onError, n -> new KsDrawAd(scene.posId, n), listener::onDrawAdLoad);
    }

    @Override
    public void loadFullScreenVideoAd(AdScene scene, FullScreenVideoAdListener listener) {
        answer(scene, listener::onError, n -> new KsFullScreenVideoAd(scene.posId), listener::onFullScreenVideoAdLoad);
    }

    @Override
    public void loadFeedAd(AdScene scene, FeedAdListener listener) {
        answer(scene, listener::onError, n -> new KsFeedAd(scene.posId, n), listener::onFeedAdLoad);
    }

    @Override
    public void loadNativeAd(AdScene scene, NativeAdListener listener) {
        answer(scene, listener::onError, n -> new KsNativeAd(scene.posId, n), listener::onNativeAdLoad);
    }

    @Override
    public void loadRewardVideoAd(AdScene scene, RewardVideoAdListener listener) {
        answer(scene, listener::onError, n -> new KsRewardVideoAd(scene.posId), listener::onRewardVideoAdLoad);
    }
}
