package com.bytedance.sdk.openadsdk;

import adstub.StandIn;

/**
 * Part of the Pangolin stand-in, no class of the SDK's: which kind of ad the stand-in's loads give
 * (ads open a landing page unless a test's own call asks for app-download ads), and the app
 * download that a click on a download ad plays to the ad's download listener on the main looper:
 * under way now, finished a second later, installed a second after that.
 */
public final class StandInDownloads {
    /** The interaction type of the ads loaded from now on. */
    public static int interactionType = TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;

    private StandInDownloads() {
    }

    static void clicked(int type, TTAppDownloadListener listener, String codeId) {
        if (type != TTAdConstant.INTERACTION_TYPE_DOWNLOAD || listener == null) {
            return;
        }
        final String file = codeId + ".apk";
        final String app = "App " + codeId;
        StandIn.post(() -> {
            listener.onDownloadActive(1024, 0, file, app);
            StandIn.postDelayed(() -> {
                listener.onDownloadFinished(1024, file, app);
                StandIn.postDelayed(() -> listener.onInstalled(file, app), 1000);
            }, 1000);
        });
    }
}
