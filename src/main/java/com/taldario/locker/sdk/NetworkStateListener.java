/*
 * Registers itself for connectivity broadcasts and checks the active network on each one; the
 * mRegistered flag makes repeated register and unregister calls do nothing.
 */
package com.taldario.locker.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;

/**
 * Tells the locker controller when Wi-Fi connects.
 */
class NetworkStateListener extends BroadcastReceiver {

    private boolean mRegistered;

    void register(@NonNull Context context) {
        if (!mRegistered) {
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            mRegistered = true;
        }
    }

    void unregister(@NonNull Context context) {
        if (mRegistered) {
            // The flag is cleared before unregistering, so a call that throws still leaves the
            // listener marked as unregistered.
            mRegistered = false;
            try {
                context.unregisterReceiver(this);
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // This runs on every connectivity broadcast while Wi-Fi is the active connected network,
        // so the controller can be told more than once for one connection.
        if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) {
            BatteryLockerController.getInstance(context).onWifiConnected();
        }
    }
}
