/*
 * RecyclerView that lets an optional callback watch every touch event before normal dispatch, and
 * reports any exception thrown during dispatch as an unhandled event.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class EnhancedRecyclerView extends RecyclerView {
    private OnDispatchTouchEvent onDispatchTouchEvent;
    public EnhancedRecyclerView(Context context) {
        super(context);
    }

    public EnhancedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnhancedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnDispatchTouchEvent {
        void dispatchTouchEvent(MotionEvent ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // The callback only observes; it returns void, so it cannot consume the event.
            if (onDispatchTouchEvent != null) onDispatchTouchEvent.dispatchTouchEvent(ev);
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            // An exception from the callback or from RecyclerView's own dispatch is swallowed and
            // the event counts as not handled.
            return false;
        }
    }
    public void setOnDispatchTouchEvent(OnDispatchTouchEvent listener) {
        this.onDispatchTouchEvent = listener;
    }
}
