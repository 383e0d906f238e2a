/*
 * A full-screen dialog that plays an ad video from a SspAdOffer inside an
 * InterstitialFullVideoView, with a CircularRingView progress ring, mute and unmute icons and a
 * close button. The constructor stretches the window, and initDialog builds the layout, sizes the
 * video from the offer and wires the player's callbacks to the ring and the icons. Playback starts
 * in show, after the dialog is displayed. Any dismissal reports onAdClose to the listener set with
 * setOnCloseListener.
 */
package org.lorvaria.ssplib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.lorvaria.ssplib.util.Util;

public final class InterstitialVideoDialog extends Dialog {

  public final Activity activity;
  public final SspAdOffer sspAdOffer;
  public InterstitialFullVideoView interstitialFullVideoView;
  public InterstitialDialog.IDialogEventListener iDialogEventListener;

  public InterstitialVideoDialog(int themeInt, Activity activity, SspAdOffer sspAdOffer) {
    super(activity, themeInt);
    this.activity = activity;
    this.sspAdOffer = sspAdOffer;

    WindowManager.LayoutParams attributes;
    final Window window = getWindow();
    if (window != null) {
      attributes = window.getAttributes();
    } else {
      attributes = null;
    }
    if (attributes != null) {
      attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
    }
    if (attributes != null) {
      attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }
    if (window != null) {
      window.setAttributes(attributes);
    }

    initDialog();
  }

  private void initDialog() {
    setContentView(R.layout.layout_interstitial_video_view);

    final Context context = getContext();
    // Runs before the size clamp below reads Util.widthPixels and Util.heightPixels.
    Util.getDisplayMetrics(context);

    setCanceledOnTouchOutside(false);
    setOnDismissListener(di -> {
      final InterstitialDialog.IDialogEventListener iCloseListener = iDialogEventListener;
      if (iCloseListener != null) {
        iCloseListener.onAdClose();
      }
    });

    final FrameLayout interstitialClose = findViewById(R.id.interstitial_close);
    interstitialClose.setOnClickListener(v -> dismiss());

    // The offer's dimensions are divided by 3 before Util.dip2px, e.g. a width of 900 passes 300.
    final int videoWidth = Util.dip2px(getContext(), sspAdOffer.getVideoWidth() / 3);
    final int videoHeight = Util.dip2px(getContext(), sspAdOffer.getVideoHeight() / 3);
    final FrameLayout.LayoutParams videoParams;
    // When both dimensions are known, each side is capped at the matching Util screen field, e.g.
    // a computed width above Util.widthPixels becomes Util.widthPixels. If either dimension is 0,
    // the view takes the full width and its own height.
    if (sspAdOffer.getVideoWidth() != 0 && sspAdOffer.getVideoHeight() != 0) {
      videoParams = new FrameLayout.LayoutParams(
          Util.widthPixels <= videoWidth ? Util.widthPixels : videoWidth,
          Util.heightPixels <= videoHeight ? Util.heightPixels : videoHeight);
    } else {
      videoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                 ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    interstitialFullVideoView = new InterstitialFullVideoView(context, sspAdOffer);
    // The ring ignores updates until onProgressMax sets its maximum. Updates pass false, so the
    // ring never shows a countdown number here; the ring view is looked up again on each callback.
    interstitialFullVideoView.setOnVideoPlayListener(new InterstitialFullVideoView.OnVideoPlayListener() {
      @Override
      public void onProgressUpdate(int currentPosition) {
        CircularRingView videoPlayProgress = findViewById(R.id.video_play_progress);
        videoPlayProgress.onProgressUpdate(currentPosition, false);
      }

      @Override
      public void onProgressMax(int maxProgress) {
        CircularRingView videoPlayProgress = findViewById(R.id.video_play_progress);
        videoPlayProgress.setMaxProgress(maxProgress);
      }

      @Override
      public void onVolumeVoice(boolean volumeVoice) {
        if (volumeVoice) {
          setVolumeVoiced();
        } else {
          setVolumeMute();
        }
      }
    });
    interstitialFullVideoView.setActivity(activity);
    videoParams.gravity = Gravity.CENTER;
    FrameLayout mainVideoView = findViewById(R.id.main_video_view);
    mainVideoView.addView(interstitialFullVideoView, videoParams);

    ImageView videoVolumeVoiced = findViewById(R.id.video_volume_voiced);
    // The voiced icon acts as the mute button: tapping it swaps the icons and mutes the player,
    // and the mute icon below does the reverse.
    videoVolumeVoiced.setOnClickListener(v -> {
      setVolumeMute();
      interstitialFullVideoView.setVolumeMute();
    });

    ImageView videoVolumeMute = findViewById(R.id.video_volume_mute);
    videoVolumeMute.setOnClickListener(v -> {
      setVolumeVoiced();
      interstitialFullVideoView.setVolumeVoiced();
    });

    FrameLayout videoRootView = findViewById(R.id.video_root_view);
    // Taps anywhere on the root are handed to the player's click handling.
    videoRootView.setOnClickListener(v -> interstitialFullVideoView.dealClickEvent());

  }

  public final Activity getActivity() {
    return activity;
  }

  public final void setOnCloseListener(InterstitialDialog.IDialogEventListener iCloseListener) {
    this.iDialogEventListener = iCloseListener;
  }

  public final void setVolumeMute() {
    ImageView videoVolumeVoiced = findViewById(R.id.video_volume_voiced);
    videoVolumeVoiced.setVisibility(View.GONE);
    ImageView videoVolumeMute = findViewById(R.id.video_volume_mute);
    videoVolumeMute.setVisibility(View.VISIBLE);
  }

  public final void setVolumeVoiced() {
    ImageView videoVolumeVoiced = findViewById(R.id.video_volume_voiced);
    videoVolumeVoiced.setVisibility(View.VISIBLE);
    ImageView videoVolumeMute = findViewById(R.id.video_volume_mute);
    videoVolumeMute.setVisibility(View.GONE);
  }

  @Override
  public void show() {
    super.show();
    if (SspSdkKt.DEBUG) {
      Log.d("SspLibAA", ": show");
    }
    // Called after super.show, so playback begins only once the dialog is on screen.
    interstitialFullVideoView.startVideo();
  }
}
