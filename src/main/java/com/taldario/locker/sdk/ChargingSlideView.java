/*
 * Charging page that adds nothing to AbstractChargingView: the three constructors pass straight
 * through to the base class, and every page, power, screen, Wi-Fi and destroy callback is an empty
 * override. Any behaviour and content for this page come from the base class.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

public class ChargingSlideView extends AbstractChargingView{

    public ChargingSlideView(Context context) {
        super(context);
    }

    public ChargingSlideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChargingSlideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onPageShow() {

    }

    @Override
    public void onPageLeave() {

    }

    @Override
    public void onPowerConnected() {

    }

    @Override
    public void onPowerDisconnected() {

    }

    @Override
    public void onScreenOff() {

    }

    @Override
    public void onWifiConnected() {

    }

    @Override
    public void onDestroy() {

    }
}
