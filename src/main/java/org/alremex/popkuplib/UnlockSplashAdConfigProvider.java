package org.alremex.popkuplib;

import androidx.annotation.NonNull;

import com.lanvavik.cnlibs.ads.AdReporter;
import com.lanvavik.cnlibs.ads.INativeAdConfigProvider;

/**
 * Supplies the ad settings for the unlock splash style, using its own position, strategy, reporter
 * and the "popup_splash" cache tag.
 */
public class UnlockSplashAdConfigProvider implements INativeAdConfigProvider {
    @NonNull
    @Override
    public String getAdPositionId() {
        return PopupProp.getUnlockSplashStyleAdPositionId();
    }

    @NonNull
    @Override
    public String getAdStrategy() {
        return PopupProp.getUnlockSplashStyleAdStrategy();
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
        return "popup_splash";
    }

    @Override
    public boolean isCircularLoad() {
        // Returning false means this position loads once and is not reloaded in a loop.
        return false;
    }

    @NonNull
    @Override
    public AdReporter.Factory getAdReporter() {
        return PopupController.getUnlockPopupSplashAdReporter();
    }
}
