/*
 * Pairs registration with the started flag so repeated start or stop calls do nothing. start
 * registers the subclass's filter once and sets mIsStarted; stop unregisters, clears the flag and
 * only then calls onStop. stop should get the same Context that start used, since the platform
 * throws when unregistering a receiver it does not hold there.
 */
package org.alremex.popkuplib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import androidx.annotation.NonNull;

/**
 * A receiver that registers itself at run time with its own filter.
 */
public abstract class AbstractPopupReceiver extends BroadcastReceiver {
    public boolean mIsStarted = false;

    @NonNull
    public abstract IntentFilter getIntentFilter();

    /**
     * Called after the receiver is unregistered.
     */
    public abstract void onStop();

    public void start(@NonNull Context context) {
        if (mIsStarted) {
            return;
        }
        // The filter holds the locker's own action, so from API 33 the flag must be given; system
        // broadcasts such as USER_PRESENT still arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, getIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, getIntentFilter());
        }
        mIsStarted = true;
    }

    public void stop(@NonNull Context context) {
        if (!mIsStarted) {
            return;
        }
        context.unregisterReceiver(this);
        // Cleared before onStop, so a subclass may call start again from inside onStop.
        mIsStarted = false;
        onStop();
    }
}
