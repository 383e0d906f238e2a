/*
 * Reports home key presses and recent-apps requests to a listener by watching the system's
 * close-system-dialogs broadcast. startWatch registers the receiver and stopWatch removes it. The
 * listener can be set before or after starting, because the receiver reads it only when a
 * broadcast arrives.
 */
package com.taldario.locker.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HomeKeyWatcher {

    private InnerReceiver mReceiver;
    private IntentFilter mFilter;
    private Context mContext;
    private OnHomeKeyEventListener mListener;
    /**
     * Tracks registration so stopWatch unregisters only after startWatch; unregistering a receiver
     * that is not registered throws IllegalArgumentException.
     */
    private boolean hasRegister = false;

    private static class InnerReceiver extends BroadcastReceiver {
        private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
        private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        private HomeKeyWatcher mHomeKeyWatcher;

        private InnerReceiver(HomeKeyWatcher watcher) {
            mHomeKeyWatcher = watcher;
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if (action != null) {
                if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    final String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                    if (reason != null && mHomeKeyWatcher.mListener != null) {
                        if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                            mHomeKeyWatcher.mListener.onHomeKeyPressed();
                        }else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                            mHomeKeyWatcher.mListener.onHomeKeyLongPressed();
                        }
                    }
                }
            }
        }
    }

    public HomeKeyWatcher(Context context) {
        mContext = context;
        mReceiver = new InnerReceiver(this);
        mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setOnHomeKeyEventListener(OnHomeKeyEventListener listener) {
        mListener = listener;
    }

    public void startWatch() {
        if (mReceiver != null) {
            hasRegister = true;
            mContext.registerReceiver(mReceiver, mFilter);
        }
    }

    public void stopWatch() {
        if (mReceiver != null && hasRegister) {
            mContext.unregisterReceiver(mReceiver);
            hasRegister = false;
        }
    }

    public interface OnHomeKeyEventListener {
        void onHomeKeyPressed();
        void onHomeKeyLongPressed();
    }
}
