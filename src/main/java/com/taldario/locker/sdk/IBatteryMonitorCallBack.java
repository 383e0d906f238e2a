/*
 * Callbacks for power connect, power disconnect and battery change events.
 */
package com.taldario.locker.sdk;

interface IBatteryMonitorCallBack {
    void onPowerDisConnected();

    void onPowerConnected();

    void onBatteryChanged();
}
