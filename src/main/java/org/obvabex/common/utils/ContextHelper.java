/*
 * Wraps Context.startActivity so that a RuntimeException, such as ActivityNotFoundException when
 * nothing matches, becomes false.
 */
package org.obvabex.common.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Context calls that must not throw.
 */
public final class ContextHelper {
    private ContextHelper() {
    }

    /** Starts the activity, in a new task when asked; returns false when it could not start. */
    public static boolean startActivity(Context context, Intent intent, boolean newTask) {
        if (newTask) {
            // The flag is added to the caller's own intent, so it stays set if that intent is
            // reused.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
