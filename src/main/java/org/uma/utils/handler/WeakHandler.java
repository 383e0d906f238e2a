package org.uma.utils.handler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

import org.uma.marker.IDestroyable;
import org.uma.marker.ILifecycleHook;

/**
 * Holds its callback only weakly, so a pending message does not keep the callback alive. Once the
 * callback is collected or destroy() has run, messages are dropped silently.
 */
public abstract class WeakHandler<TCallback> extends Handler implements IDestroyable {

    @Nullable
    private WeakReference<TCallback> callbackRef;

    /**
     * Messages run on the thread of the given looper. The callback must be strongly referenced
     * elsewhere, or it can be collected before its messages arrive.
     */
    public WeakHandler(Looper looper, TCallback callback) {
        super(looper);
        this.callbackRef = new WeakReference<>(callback);
    }

    /**
     * Creates WeakHandler that handles messages on UI Thread
     */
    public static WeakHandler createUiHandler(Handler.Callback callback) {
        return new UiThreadWeakHandler(callback);
    }

    /**
     * Creates WeakHandler that handles messages on Worker Thread
     */
    public static WeakHandler createWorkerHandler(WorkerCallback callback) {
        // Every handler made this way shares the single DEFAULT thread, so their messages run one
        // after another.
        return createWorkerHandler(Worker.DEFAULT.getLooper(), callback);
    }

    /**
     * Creates WeakHandler that handles messages on Worker Thread
     */
    public static WeakHandler createWorkerHandler(Looper looper, WorkerCallback callback) {
        return new WorkerThreadWeakHandler(looper, callback);
    }

    /**
     * Creates WeakHandler that handles messages on UI Thread
     */
    public static WeakHandler createUiHandler(ILifecycleHook hook, Handler.Callback callback) {
        // The handler is registered with the hook as an IDestroyable before it is returned.
        UiThreadWeakHandler handler = new UiThreadWeakHandler(callback);
        hook.hook(handler);
        return handler;
    }

    /**
     * Creates WeakHandler that handles messages on Worker Thread
     */
    public static WeakHandler createWorkerHandler(ILifecycleHook hook, WorkerCallback callback) {
        return createWorkerHandler(Worker.DEFAULT.getLooper(), hook, callback);
    }

    /**
     * Creates WeakHandler that handles messages on Worker Thread
     */
    public static WeakHandler createWorkerHandler(Looper looper,
                                                  ILifecycleHook hook, WorkerCallback callback) {
        WorkerThreadWeakHandler handler = new WorkerThreadWeakHandler(looper, callback);
        hook.hook(handler);
        return handler;
    }

    /**
     * Dispatches the message to the callback; if the callback is gone or the handler
     * was destroyed, does nothing.
     */
    @UiThread
    @Override
    public void handleMessage(Message msg) {
        // A null reference means destroy() ran. A null referent means the callback was garbage
        // collected. Either way the message is dropped.
        TCallback callback = this.callbackRef == null ? null : callbackRef.get();
        if (callback != null) {
            onMessage(callback, msg);
        }
    }

    /**
     * Rejects new messages once the handler was destroyed.
     */
    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        // After destroy() new messages are refused with false, as Handler reports an unqueued
        // message, so nothing piles up for a dead callback.
        if (this.callbackRef == null) {
            return false;
        }
        return super.sendMessageAtTime(msg, uptimeMillis);
    }

    @Override
    public void destroy() {
        // A null token matches every pending message and runnable. Clearing the reference
        // afterwards also drops any message already taken from the queue.
        removeCallbacksAndMessages(null);
        this.callbackRef = null;
    }

    protected abstract void onMessage(TCallback callback, Message message);

    public interface WorkerCallback {
        @WorkerThread
        void handleMessageInBackground(Message message);
    }

    public enum Worker {
        DEFAULT;

        private final HandlerThread handlerThread;

        Worker() {
            // The thread starts when DEFAULT is first used. The counter starts at 0 and there is
            // one constant, so the name is "fw.workerThread-0".
            handlerThread = new HandlerThread("fw.workerThread-" + WeakHandler.threadCounter.getAndIncrement());
            handlerThread.start();
        }

        public Looper getLooper() {
            // HandlerThread.getLooper() blocks until the started thread has prepared its looper.
            return handlerThread.getLooper();
        }
    }

    private static final AtomicInteger threadCounter = new AtomicInteger();
}
