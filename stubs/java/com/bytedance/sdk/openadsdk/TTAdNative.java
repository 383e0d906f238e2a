package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import adstub.StandIn;

/**
 * Stand-in for Pangolin's TTAdNative: each load answers on the main looper with the slot's count
 * of ads for its code id, or an error: 40000 before the SDK's init, 40006 for an empty or
 * non-numeric code id.
 */
public class TTAdNative {
    public static final int ERROR_SDK_NOT_INIT = 40000;
    public static final int ERROR_CODE_ID_INVALID = 40006;

    public interface InteractionAdListener {
        void onError(int code, String message);

        void onInteractionAdLoad(TTInteractionAd ad);
    }

    public interface DrawFeedAdListener {
        void onError(int code, String message);

        void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    private interface ErrorSink {
        void onError(int code, String message);
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    private static boolean failed(AdSlot slot, ErrorSink sink) {
        if (!TTAdSdk.isInitSuccess()) {
            sink.onError(ERROR_SDK_NOT_INIT, "sdk not init");
        } else if (!StandIn.isNumeric(slot.getCodeId())) {
            sink.onError(ERROR_CODE_ID_INVALID, "invalid code id");
        } else {
            return false;
        }
        return true;
    }

    public void loadInteractionAd(final AdSlot slot, final InteractionAdListener listener) {
        StandIn.post(() -> {
            if (!failed(slot, listener::onError)) {
                listener.onInteractionAdLoad(new TTInteractionAd(slot.getCodeId()));
            }
        });
    }

    public void loadDrawFeedAd(final AdSlot slot, final DrawFeedAdListener listener) {
        StandIn.post(() -> {
            if (!failed(slot, listener::onError)) {
                List<TTDrawFeedAd> ads = new ArrayList<>();
                for (int n = 0; n < Math.max(1, slot.getAdCount()); n++) {
                    ads.add(new TTDrawFeedAd(context, slot.getCodeId(), n));
                }
                listener.onDrawFeedAdLoad(ads);
            }
        });
    }

    public void loadExpressDrawFeedAd(final AdSlot slot, final NativeExpressAdListener listener) {
        StandIn.post(() -> {
            if (!failed(slot, listener::onError)) {
                List<TTNativeExpressAd> ads = new ArrayList<>();
                for (int n = 0; n < Math.max(1, slot.getAdCount()); n++) {
                    ads.add(new TTNativeExpressAd(context, slot, n));
                }
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }
}
