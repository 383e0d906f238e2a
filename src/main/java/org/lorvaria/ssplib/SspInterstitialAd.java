/*
 * Shows an ad offer as an interstitial dialog and reports events to the registered listener. The
 * offer's ad type picks a video dialog or an image dialog. For image ads, show() reports the
 * impression at once and puts a touch listener on the image that records down and up positions and
 * times into the offer's URL macros. Closing either dialog dismisses it, notifies the listener,
 * marks the close as tracked on the offer, then calls destroy(), which destroys the offer and
 * drops the listener. The listener must be set before show() to receive the image impression,
 * which fires during that call.
 */
package org.lorvaria.ssplib;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public final class SspInterstitialAd implements IInterstitialAd {

  public final SspAdOffer mSspAdOffer;
  /**
   * Read at the moment each event fires rather than captured at show time; after destroy() clears
   * it, later events reach no one.
   */
  public IInterstitialAdEventListener mEventListener;
  /**
   * Assigned only in the image branch after the dialog is shown; stays null for video ads.
   */
  public View mDialogImageView;
  public ViewGroup mainDialogView;

  public SspInterstitialAd(SspAdOffer adOffer) {
    mSspAdOffer = adOffer;
  }

  /**
   * Both dialogs' close handlers call this, so after a close the offer is destroyed and no
   * listener remains.
   */
  @Override public void destroy() {
    if (mSspAdOffer != null) {
      mSspAdOffer.destroy();
    }
    mEventListener = null;
  }

  @Override public void setAdEventListener(
      IInterstitialAdEventListener intersAdEventListener) {
    this.mEventListener = intersAdEventListener;
  }

  @Override public void show(final Activity activity) {
    if (mSspAdOffer == null) {
      if (SspSdkKt.DEBUG) Log.d("SspLibAA", ": mSspAdOffer is empty");
      return;
    }

    // A finishing activity can no longer host a new dialog window, so nothing is shown.
    if (activity.isFinishing()) {
      return;
    }

    if (mSspAdOffer.getAdType$ssplib_1_0_5_release() == SspAdConstants.AD_TYPE.INTERSTITIAL_VIDEO) {
      final InterstitialVideoDialog videoDialog = new InterstitialVideoDialog(R.style.interstitial_video_dialog, activity, mSspAdOffer);
      videoDialog.setOnCloseListener(new InterstitialDialog.IDialogEventListener() {
        @Override public void onAdClick() {
        }

        @Override public void onAdClose() {
          if (SspSdkKt.DEBUG) Log.d("SspLibAA", "插屏视频关闭: ");
          videoDialog.dismiss();
          // The field is copied to a local so the null check and the call see the same reference.
          IInterstitialAdEventListener eventListener = mEventListener;
          if (eventListener != null) eventListener.onClose();
          // The listener is notified before destroy(), because destroy() sets mEventListener to
          // null.
          mSspAdOffer.onCloseTracked$ssplib_1_0_5_release(true);
          destroy();
        }
      });
      videoDialog.show();
    } else {
      final InterstitialDialog imageDialog = new InterstitialDialog(activity, R.style.interstitial_dialog, mSspAdOffer.getAdMainImageUrl());
      imageDialog.setOnCloseListener(new InterstitialDialog.IDialogEventListener() {
        @Override public void onAdClick() {
          // The click helper runs on every tap, but the listener's onClick fires only when
          // setClicked() returns true.
          SspAdClickHelper.INSTANCE.onClick(activity.getApplicationContext(), mSspAdOffer);
          if (mSspAdOffer.setClicked()) {
            IInterstitialAdEventListener eventListener = mEventListener;
            if (eventListener != null) eventListener.onClick();
          }
        }

        @Override public void onAdClose() {
          if (SspSdkKt.DEBUG) Log.d("SspLibAA", "插屏图片关闭: ");
          imageDialog.dismiss();
          IInterstitialAdEventListener eventListener = mEventListener;
          if (eventListener != null) eventListener.onClose();
          mSspAdOffer.onCloseTracked$ssplib_1_0_5_release(true);
          destroy();
        }
      });
      imageDialog.show();
      // The lookups come after show(), which makes the dialog create and lay out its content.
      mainDialogView = imageDialog.findViewById(R.id.main_dialog);
      mDialogImageView = imageDialog.findViewById(R.id.interstitial_main_image);

      // The main dialog view is passed to the offer, and onImpression fires only when
      // setImpressioned() returns true.
      if (mSspAdOffer.setImpressioned(mainDialogView, false)) {
        IInterstitialAdEventListener eventListener = mEventListener;
        if (eventListener != null) eventListener.onImpression();
      }

      // Touch coordinates feed the click URL macros; the event is not consumed.
      mDialogImageView.setOnTouchListener(new View.OnTouchListener() {
        @Override public boolean onTouch(View v, MotionEvent event) {
          // A null event gives a null type, so neither branch runs and the touch is ignored.
          Integer eventType = event != null ? event.getAction() : null;

          if (eventType != null && eventType == MotionEvent.ACTION_DOWN) {
            if (SspSdkKt.DEBUG) Log.d("SspLibAA", "SspInterstitialAd -> ACTION_DOWN getRawX = " + (int) event.getRawX());
            if (SspSdkKt.DEBUG) Log.d("SspLibAA", "SspInterstitialAd -> ACTION_DOWN getRawY = " + (int) event.getRawY());
            downEventMacro(event);
          } else if (eventType != null && eventType == MotionEvent.ACTION_UP) {
            if (SspSdkKt.DEBUG) Log.d("SspLibAA", "SspInterstitialAd -> ACTION_UP getRawX = " + (int) event.getRawX());
            if (SspSdkKt.DEBUG) Log.d("SspLibAA", "SspInterstitialAd -> ACTION_DOWN getRawY = " + (int) event.getRawY());
            upEventMacro(event);
          }

          return false;
        }
      });
    }
  }

  @Override public String getClickType() {
    // String.valueOf turns a missing offer into the text "null" rather than returning null.
    return String.valueOf(mSspAdOffer != null ? mSspAdOffer.getClickType$ssplib_1_0_5_release() : null);
  }

  // Stores the touch-down position and time as URL macro values.
  public final void downEventMacro(MotionEvent event) {
    if (mSspAdOffer != null) {
      mSspAdOffer.setUrlMacroMap(mSspAdOffer.getAPPIC_DOWN_X(),
          String.valueOf(event != null ? event.getX() : null));
    }

    if (mSspAdOffer != null) {
      mSspAdOffer.setUrlMacroMap(mSspAdOffer.getAPPIC_DOWN_Y(),
          String.valueOf(event != null ? event.getY() : null));
    }

    if (mSspAdOffer != null) {
      mSspAdOffer.setUrlMacroMap(mSspAdOffer.getADINALL_RAW_DOWN_X(),
          String.valueOf(event != null ? event.getRawX() : null));
    }

    if (mSspAdOffer != null) {
      mSspAdOffer.setUrlMacroMap(mSspAdOffer.getADINALL_RAW_DOWN_Y(),
          String.valueOf(event != null ? event.getRawY() : null));
    }

    // The start time is epoch milliseconds, paired with the end time written on touch-up.
    if (mSspAdOffer != null) {
      mSspAdOffer.setUrlMacroMap(mSspAdOffer.getADINALL_TIME_START(),
          String.valueOf(System.currentTimeMillis()));
    }
    if (mSspAdOffer != null) {
      // The view-relative coordinates are also handed to the offer as a touch-down event.
      mSspAdOffer.setMacroTouchDownEvent(event.getX(), event.getY());
    }
  }

  // Stores the touch-up position and time as URL macro values.
  public final void upEventMacro(MotionEvent event) {
    if (mSspAdOffer != null) {
      mSspAdOffer.setUrlMacroMap(mSspAdOffer.getAPPIC_UP_X(),
          String.valueOf(event != null ? event.getX() : null));
    }

    if (mSspAdOffer != null) {
      mSspAdOffer.setUrlMacroMap(mSspAdOffer.getAPPIC_UP_Y(),
          String.valueOf(event != null ? event.getY() : null));
    }

    if (mSspAdOffer != null) {
      mSspAdOffer.setUrlMacroMap(mSspAdOffer.getADINALL_RAW_UP_X(),
          String.valueOf(event != null ? event.getRawX() : null));
    }

    if (mSspAdOffer != null) {
      mSspAdOffer.setUrlMacroMap(mSspAdOffer.getADINALL_RAW_UP_Y(),
          String.valueOf(event != null ? event.getRawY() : null));
    }

    if (mSspAdOffer != null) {
      mSspAdOffer.setUrlMacroMap(mSspAdOffer.getADINALL_TIME_END(),
          String.valueOf(System.currentTimeMillis()));
    }

    // Each macro reads the clock separately, so the seconds and milliseconds values can differ
    // slightly. For example, 12345 ms gives 12 for the seconds macro.
    if (mSspAdOffer != null) {
      mSspAdOffer.setUrlMacroMap(mSspAdOffer.getAPPIC_MS_EVENT_SEC(),
          String.valueOf(System.currentTimeMillis() / 1000));
    }

    if (mSspAdOffer != null) {
      mSspAdOffer.setUrlMacroMap(mSspAdOffer.getAPPIC_MS_EVENT_MSEC(),
          String.valueOf(System.currentTimeMillis()));
    }
    // The view-relative coordinates are handed to the offer as a touch-up event, matching the
    // touch-down call.
    if (mSspAdOffer != null) {
      mSspAdOffer.setMacroTouchUpEvent(event.getX(), event.getY());
    }
  }
}
