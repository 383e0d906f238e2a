package org.alremex.popkuplib;

import android.content.Context;

import org.obvabex.common.XalContext;
import org.obvabex.common.net.NetworkInfoUtil;

/**
 * Picks how the unlock popup is shown, based on the style that PopupProp reports.
 */
public class UnlockPopupChooser {
    /**
     * One shared emitter for every interstitial start; when an ad is shown, it records the unlock
     * popup as showed.
     */
    public static final InterstitialPopupEmitter sEmitter = new InterstitialPopupEmitter("lbscreen",
            new InterstitialPopupEmitter.Callback() {
                @Override
                public void onAdShowed() {
                    PopupController.setUnlockPopupShowed();
                }
            });

    public static final int REQUEST_CODE = 1011;

    public static void start() {
        final Context context = XalContext.getContext();
        final PopupProp.UnlockPopupStyle style = PopupProp.getUnlockPopupStyle();
        switch (style) {
            case INTERSTITIAL_1: {
                // With no network the interstitial style shows nothing at all, and it does not
                // fall back to the dialog.
                if (NetworkInfoUtil.isNetworkConnected(context)) {
                    TryPopupActivity.startTryPopupActivity(context, new TryPopupActivity.InterstitialRequestCallback() {
                        @Override
                        public void requestAd(TryPopupActivity.IFinishListener finishListener) {
                            // The ad request runs only when the activity asks for it, and the
                            // activity's finish listener is passed through.
                            sEmitter.loadAndShowInterstitialAd(context, style.getAdPositionId(),
                                    style.getAdStrategy(), finishListener);
                        }
                    });
                }
                break;
            }
            // Every style other than INTERSTITIAL_1 opens the dialog activity.
            default: {
                UnlockPopupDialogActivity.start();
                break;
            }
        }
    }
}
