/*
 * Runs on the main thread's looper and passes each message to a plain Handler.Callback, but only
 * while WeakHandler still holds that callback.
 */
package org.uma.utils.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class UiThreadWeakHandler extends WeakHandler<Handler.Callback> {

    UiThreadWeakHandler(Callback callback) {
        super(Looper.getMainLooper(), callback);
    }

    @Override
    protected void onMessage(Callback callback, Message message) {
        // The boolean that the callback returns is discarded.
        callback.handleMessage(message);
    }

}
