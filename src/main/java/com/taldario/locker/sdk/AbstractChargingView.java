/*
 * RelativeLayout base for a charging page. It keeps a listener that is asked to create a fragment
 * from a URL, and it exposes empty lifecycle, power, Wi-Fi, back-press and screen hooks for
 * subclasses to override. The three constructors only forward to the standard view constructors.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.support.annotation.AnyThread;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class AbstractChargingView extends RelativeLayout {
    public ICreateFragmentListener mCreateFragmentListener;

    public AbstractChargingView(Context context) {
        super(context);
    }

    public AbstractChargingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractChargingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void setICreateFragmentListener(ICreateFragmentListener listener) {
        mCreateFragmentListener = listener;
    }

    void onDestroy() {
    }

    void onPageShow() {
    }

    void onPageLeave() {
    }

    void onPowerConnected() {
    }

    void onPowerDisconnected() {
    }

    void onBackPress() {
    }

    /**
     * The annotation marks this hook as callable from any thread, so overrides must not assume
     * they run on the main thread.
     */
    @AnyThread
    void onWifiConnected() {
    }

    void onScreenOff() {
    }

    interface ICreateFragmentListener {
        void createFragment(String url);
    }
}
