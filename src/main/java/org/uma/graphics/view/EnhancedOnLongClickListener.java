/*
 * Debounces long clicks the same way the click listener does and forwards accepted ones to
 * onDefensiveLongClick. Long clicks are also swallowed while UMaContextUtils.isContextStable
 * reports false for the view.
 */
package org.uma.graphics.view;

import android.annotation.SuppressLint;
import android.view.View;

import org.uma.utils.UMaContextUtils;

@SuppressLint("LongLogTag")
public abstract class EnhancedOnLongClickListener implements View.OnLongClickListener {
    private final long debounceInterval;
    private long lastClickTime;

    public EnhancedOnLongClickListener(long debounceInterval) {
        this.debounceInterval = debounceInterval;
    }

    public EnhancedOnLongClickListener() {
        this(500);
    }

    @Override
    public boolean onLongClick(View v) {
        // swallow the long click while the view's context is not stable
        if (!UMaContextUtils.isContextStable(v)) {
            // Returning true marks the long click as consumed, so the view does not fall back to
            // its own long-click handling for the swallowed event.
            return true;
        }
        long currentTime = System.currentTimeMillis();
        if (currentTime > lastClickTime && currentTime - lastClickTime < debounceInterval) {
            // A debounced long click is also reported as consumed, and lastClickTime stays
            // unchanged.
            return true;
        }

        lastClickTime = currentTime;

        return onDefensiveLongClick(v);
    }

    public abstract boolean onDefensiveLongClick(View view);
}
