package org.alremex.popkuplib;

import androidx.annotation.NonNull;

import com.lanvavik.cnlibs.ads.AdReporter;
import com.lanvavik.cnlibs.ads.INativeAdConfigProvider;

/**
 * Supplies the ad settings for the old-style unlock popup; the position id and strategy come from
 * PopupProp, and ads are cached under the "popup_unlock" tag.
 */
public class UnlockPopupAdConfigProvider implements INativeAdConfigProvider {
    @NonNull
    @Override
    public String getAdPositionId() {
        return PopupProp.getUnlockPopupOldStyleAdPositionId();
    }
    @NonNull
    @Override
    public String getAdStrategy() {
        return PopupProp.getUnlockPopupOldStyleAdStrategy();
    }
    @Override
    public int getAdImageAspectRatio() {
        return SIZE_USE_DEFAULT;
    }

    @Override
    public int getAdPositionWidthDp() {
        return 0;
    }

    @Override
    public int getScreenMarginDp() {
        return 64;
    }

    @NonNull
    @Override
    public String getAdCacheTag() {
        return "popup_unlock";
    }

    @NonNull
    @Override
    public AdReporter.Factory getAdReporter() {
        return PopupController.getUnlockPopupReporter();
    }

    @Override
    public boolean isCircularLoad() {
        // Returning false means this position loads once and is not reloaded in a loop.
        return false;
    }
}
