package com.baidu.a.a;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import adstub.StandIn;

/**
 * Stand-in for Baidu Mobads' (obfuscated build) feed loader: a(request) answers on the main looper
 * with the requested count of ads for the placement, or CONFIG_ERROR for an empty or non-numeric
 * placement id (INTERNAL_ERROR before the SDK's init).
 */
public class b_2 {
    /** Feed listener. */
    public interface c_2 {
        void onNativeFail(e reason);

        void onNativeLoad(List<f> list);

        void onAdClick();

        void onLpClosed();
    }

    private final String placementId;
    private final c_2 listener;

    public b_2(Activity activity, String placementId, c_2 listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void a(final g request) {
        StandIn.post(() -> {
            if (!com.baidu.mobads.c_2.isInit()) {
                listener.onNativeFail(e.INTERNAL_ERROR);
            } else if (!StandIn.isNumeric(placementId)) {
                listener.onNativeFail(e.CONFIG_ERROR);
            } else {
                List<f> ads = new ArrayList<>();
                for (int n = 0; n < request.count; n++) {
                    ads.add(new i(placementId, n, listener));
                }
                listener.onNativeLoad(ads);
            }
        });
    }
}
