/*
 * Reports home-key presses and long presses by listening for the system broadcast sent when system
 * dialogs close and reading its "reason" extra. startWatch() registers the receiver on the given
 * context. stopWatch() unregisters only while watching, so calling it before any start does
 * nothing. The receiver reads the listener when each broadcast arrives, so the listener can be set
 * or replaced after watching begins.
 */
package org.uma.mountings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;


public class HomeKeyWatcher {
    private Context context;
    private IntentFilter filter;
    private InnerReceiver receiver;
    private boolean watching = false;
    private OnHomeKeyEventListener listener;

    public HomeKeyWatcher(Context context) {
        this.context = context;
        receiver = new InnerReceiver(this);
        filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setOnHomeKeyEventListener(OnHomeKeyEventListener onHomeKeyEventListener) {
        this.listener = onHomeKeyEventListener;
    }

    public void startWatch() {
        if (receiver != null) {
            // The flag is what lets stopWatch() decide whether unregistering is needed.
            watching = true;
            context.registerReceiver(receiver, filter);
        }
    }

    public void stopWatch() {
        if (receiver != null && watching) {
            context.unregisterReceiver(receiver);
            watching = false;
        }
    }

    public interface OnHomeKeyEventListener {
        void onHomeKeyPressed();

        void onHomeKeyLongPressed();
    }

    private static class InnerReceiver extends BroadcastReceiver {

        /**
         * The class is static, so this explicit reference is how the receiver reaches the
         * watcher's current listener.
         */
        private HomeKeyWatcher watcher;

        private InnerReceiver(HomeKeyWatcher watcher) {
            this.watcher = watcher;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                // Broadcasts without a reason, or arriving while no listener is set, are ignored.
                if (reason != null && watcher.listener != null) {
                    if (reason.equals("homekey")) {
                        watcher.listener.onHomeKeyPressed();
                    } else if (reason.equals("recentapps")) {
                        watcher.listener.onHomeKeyLongPressed();
                    }
                }
            }
        }
    }
}
