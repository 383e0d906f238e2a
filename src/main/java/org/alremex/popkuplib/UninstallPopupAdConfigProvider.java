/*
 * Supplies the native ad settings for the uninstall popup. The position ID and strategy are read
 * from PopupProp on every call, so config changes apply to the next request, and the reporter
 * comes from PopupController. The other values are fixed: the default image aspect ratio, no
 * circular loading, the cache tag popup_uninstall, a 64 dp screen margin and a width of 0 dp.
 */
package org.alremex.popkuplib;

import androidx.annotation.NonNull;

import com.lanvavik.cnlibs.ads.AdReporter;
import com.lanvavik.cnlibs.ads.INativeAdConfigProvider;

/**
 * 卸载弹窗广告配置
 */
public class UninstallPopupAdConfigProvider implements INativeAdConfigProvider {
    @NonNull
    @Override
    public String getAdPositionId() {
        return PopupProp.getUninstallPopupAdPositionId();
    }

    @Override
    @NonNull
    public AdReporter.Factory getAdReporter() {
        return PopupController.getUninstallPopupReporter();
    }

    @NonNull
    @Override
    public String getAdStrategy() {
        return PopupProp.getUninstallPopupAdStrategy();
    }

    @Override
    public int getAdImageAspectRatio() {
        return SIZE_USE_DEFAULT;
    }

    @Override
    public boolean isCircularLoad() {
        return false;
    }

    @NonNull
    @Override
    public String getAdCacheTag() {
        return "popup_uninstall";
    }

    @Override
    public int getScreenMarginDp() {
        return 64;
    }

    @Override
    public int getAdPositionWidthDp() {
        return 0;
    }
}
