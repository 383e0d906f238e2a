/*
 * Forwards screen off, screen on, user unlock and clock-alarm broadcasts to
 * BatteryLockerController or LockerWindowHelper. Events arrive only between register and
 * unregister. unregister swallows exceptions, so calling it twice or without a prior register does
 * not throw.
 */
package com.taldario.locker.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

public class ChargingReceiver extends BroadcastReceiver {
    public static final String TAG = "ChargingReceiver";

    private static final String ACTION_ALARM_ALERT = "com.android.deskclock.ALARM_ALERT";
    private static final String ACTION_ALARM_DONE = "com.android.deskclock.ALARM_DONE";

    public void register(@NonNull final Context context) {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(ACTION_ALARM_ALERT);
        intentFilter.addAction(ACTION_ALARM_DONE);
        // Highest priority, so for ordered broadcasts this receiver is among the first called.
        intentFilter.setPriority(Integer.MAX_VALUE);
        // On Android 13 and later, RECEIVER_EXPORTED lets alarm broadcasts sent by another app
        // reach this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(this, intentFilter);
        }
    }

    public void unregister(@NonNull final Context context) {
        try {
            context.unregisterReceiver(this);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onReceive(@NonNull final Context context, @NonNull final Intent intent) {
        final String action = intent.getAction();
        // A null or empty action is ignored; a switch on a null string would throw.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        switch (action) {
            case Intent.ACTION_SCREEN_OFF:
                BatteryLockerController.getInstance(context).onScreenOnOrOff(false, false);
                break;
            case Intent.ACTION_SCREEN_ON:
                BatteryLockerController.getInstance(context).onScreenOnOrOff(true, false);
                break;
            case Intent.ACTION_USER_PRESENT:
                BatteryLockerController.getInstance(context).onUserPresent();
                break;
            case ACTION_ALARM_ALERT:
                // The alarm flag is set on ALERT and cleared on DONE; the window helper holds the
                // state.
                LockerWindowHelper.setAlarmAlertStatus(true);
                break;
            case ACTION_ALARM_DONE:
                LockerWindowHelper.setAlarmAlertStatus(false);
                break;
            default:
                break;
        }
    }
}
