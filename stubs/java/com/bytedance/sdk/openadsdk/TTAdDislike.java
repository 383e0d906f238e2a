package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.AlertDialog;

/** Stand-in for Pangolin's TTAdDislike: a dialog asking why the user dislikes the ad. */
public class TTAdDislike {
    public interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }

    private static final String[] REASONS = {"Not interested", "Seen too often"};

    private final Activity activity;
    private DislikeInteractionCallback callback;

    TTAdDislike(Activity activity) {
        this.activity = activity;
    }

    public void setDislikeInteractionCallback(DislikeInteractionCallback callback) {
        this.callback = callback;
    }

    public void showDislikeDialog() {
        new AlertDialog.Builder(activity)
                .setItems(REASONS, (d, which) -> {
                    if (callback != null) callback.onSelected(which, REASONS[which]);
                })
                .setOnCancelListener(d -> {
                    if (callback != null) callback.onCancel();
                })
                .show();
    }
}
