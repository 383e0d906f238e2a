/*
 * Runs a click handler at most once per debounce window, 500 ms by default; clicks that arrive too
 * soon after the last accepted one are dropped, and subclasses put their handling in
 * onDefensiveClick.
 */
package org.uma.graphics.view;

import android.annotation.SuppressLint;
import android.view.View;

@SuppressLint("LongLogTag")
public abstract class EnhancedOnClickListener implements View.OnClickListener {
    private final long debounceInterval;
    /**
     * Time of the last click that was passed on, not the last click received, so the window is
     * counted from the last accepted click; it starts at 0, so the first click always passes.
     */
    private long lastClickTime;

    public EnhancedOnClickListener(long debounceInterval) {
        this.debounceInterval = debounceInterval;
    }

    public EnhancedOnClickListener() {
        this(500);
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // With a 500 ms window, clicks at 1000 and 1300 give a gap of 300, so the second is
        // ignored; a click at 1600 gives 600 and passes. If the clock moves backwards, the first
        // test fails and the click is accepted.
        if (currentTime > lastClickTime && currentTime - lastClickTime < debounceInterval) {
            return;
        }

        lastClickTime = currentTime;

        onDefensiveClick(v);
    }

    public abstract void onDefensiveClick(View view);
}
