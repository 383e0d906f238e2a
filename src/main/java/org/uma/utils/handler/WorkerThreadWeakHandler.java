/*
 * Delivers each message to a WorkerCallback's background method on the looper it is given;
 * WeakHandler's factories use the shared Worker.DEFAULT thread when no looper is passed.
 */
package org.uma.utils.handler;

import android.os.Looper;
import android.os.Message;

import androidx.annotation.WorkerThread;

class WorkerThreadWeakHandler extends WeakHandler<WeakHandler.WorkerCallback> {

    WorkerThreadWeakHandler(Looper looper, WorkerCallback callback) {
        super(looper, callback);
    }

    @WorkerThread
    @Override
    protected void onMessage(WorkerCallback callback, Message message) {
        callback.handleMessageInBackground(message);
    }

}
