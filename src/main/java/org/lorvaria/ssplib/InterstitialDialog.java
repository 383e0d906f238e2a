/*
 * A full-screen dialog that shows one ad image with a close button. The constructor stretches the
 * window and then builds the content. Taps on the image reach the registered IDialogEventListener
 * as onAdClick; the close button dismisses the dialog, and the dismiss listener turns every
 * dismissal into onAdClose.
 */
package org.lorvaria.ssplib;

import kotlin.text.StringsKt;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public final class InterstitialDialog extends Dialog implements View.OnClickListener {
  
  public final Activity activity;
  public final String mainImageUrl;
  public final int themeInt;
  public IDialogEventListener iDialogEventListener;
  
  public InterstitialDialog(Activity activity, int themeInt, String mainImageUrl) {
    super(activity, themeInt);
    this.activity = activity;
    this.themeInt = themeInt;
    this.mainImageUrl = mainImageUrl;
    
    // The window or its attributes may be null, so each field is set only when they exist, and the
    // attributes are written back before the content is built.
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
    if (attributes != null) {
      attributes.gravity = Gravity.CENTER;
    }
    if (window != null) {
      window.setAttributes(attributes);
    }
    
    initDialog();
    
  }
  
  private void initDialog() {
    setContentView(R.layout.layout_interstitial_view);
    
    final ImageView interstitialMainImage = findViewById(R.id.interstitial_main_image);
    interstitialMainImage.setOnClickListener(this);
    
    final ImageView interstitialClose = findViewById(R.id.interstitial_close);
    interstitialClose.setOnClickListener(this);
    
    // Touches outside the dialog do not close it. Because closing is reported from the dismiss
    // listener, the close button and any other dismissal reach onAdClose the same way.
    setCanceledOnTouchOutside(false);
    setOnDismissListener(di -> {
      final IDialogEventListener iCloseListener = iDialogEventListener;
      if (iCloseListener != null) {
        iCloseListener.onAdClose();
      }
    });
    
    // A blank URL leaves the image view without a picture, but it stays clickable.
    if (!StringsKt.isBlank(mainImageUrl)) {
      Glide.with(activity)
          .load(mainImageUrl)
          .into(interstitialMainImage);
    }
    
  }
  
  @Override
  public void onClick(View v) {
    final Integer viewId = v == null ? null : v.getId();
    
    // An image tap reports a click without dismissing the dialog. A close tap dismisses it, which
    // fires onAdClose through the listener set in initDialog.
    if (viewId != null && viewId == R.id.interstitial_main_image) {
      if (SspSdkKt.DEBUG) {
        Log.d("SspLibAA", ":onAdClick ");
      }
      final IDialogEventListener iClickListener = iDialogEventListener;
      if (iClickListener != null) {
        iClickListener.onAdClick();
      }
    } else if (viewId != null && viewId == R.id.interstitial_close) {
      if (SspSdkKt.DEBUG) {
        Log.d("SspLibAA", ": onAdClose");
      }
      dismiss();
    }
  }
  
  /**
   * One listener receives both close and click events, and a later call replaces it.
   */
  public final void setOnCloseListener(IDialogEventListener iCloseListener) {
    this.iDialogEventListener = iCloseListener;
  }
  
  public interface IDialogEventListener {
    
    void onAdClose();
    
    void onAdClick();
  }
}
