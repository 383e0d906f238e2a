/*
 * Strips click handling from a whole view tree.
 */
package org.lorvaria.mediation.core.natives;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Manages the click listeners set on a native ad's views.
 */
public class NativeClickHandler {

    /**
     * The context is not kept.
     */
    public NativeClickHandler(Context context) {
    }

    /**
     * Removes the click listener of the view and of every view inside it. A null view is ignored.
     */
    public void clearOnClickListener(View view) {
        if (view == null) {
            return;
        }
        // Also makes the view non-clickable, because setting a null listener alone leaves the view
        // clickable.
        view.setOnClickListener(null);
        view.setClickable(false);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Recurses depth first, using one stack frame per level of the tree.
            for (int i = 0; i < group.getChildCount(); i++) {
                clearOnClickListener(group.getChildAt(i));
            }
        }
    }
}
