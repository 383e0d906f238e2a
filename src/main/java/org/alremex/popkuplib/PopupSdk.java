package org.alremex.popkuplib;

import android.content.Context;

import androidx.annotation.NonNull;

import org.obvabex.common.XalContext;

/**
 * 锁屏推荐弹窗
 */
@SuppressWarnings("unused")
public class PopupSdk {
    public static void init(@NonNull ICallback callback) {
        // The callback must be set before resetMonitor(), which may depend on it.
        PopupController.sCallback = callback;

        PopupController.resetMonitor();

        // The listener re-applies the monitor setup whenever the config file is refreshed from the
        // cloud, so changed switches take effect without a restart.
        PopupProp.monitor(new XalContext.CloudFileUpdateListener() {
            @Override
            public void onCloudFileUpdated(@NonNull String filename) {
                PopupController.resetMonitor();
            }
        });
    }

    public interface ICallback {
        /**
         * 跳转清理
         *
         * @return {@code true} 成功，{@code false} 不成功。
         */
        boolean gotoClean(@NonNull Context context, boolean dismiss);

        /**
         * 跳转加速
         *
         * @return {@code true} 成功，{@code false} 不成功。
         */
        boolean gotoBoost(@NonNull Context context, boolean dismiss);

        /**
         * 跳转主界面
         *
         * @return {@code true} 成功，{@code false} 不成功。
         */
        boolean gotoMain(@NonNull Context context, boolean dismiss);
    }
}
