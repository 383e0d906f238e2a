/*
 * Main-thread callbacks fired when a native ad is clicked or shown.
 */
package org.lorvaria.ssplib;

import android.support.annotation.MainThread;
import android.support.annotation.UiThread;

@UiThread
@MainThread
public interface INativeAdEventListener {
  void onClick();

  void onImpression();
}
