/*
 * Tells whether a view still belongs to a live Activity, so callers can skip work on a finishing
 * screen.
 */
package org.uma.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

public class UMaContextUtils {

    /**
     * False when the view's Activity is finishing or destroyed.
     */
    public static boolean isContextStable(View view) {
        Context context = view.getContext();
        // Views often hold a wrapper such as a themed context, so base contexts are unwrapped
        // until an Activity or a non-wrapper is reached.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // A view whose context chain holds no Activity, such as one built on the application
        // context, is treated as stable.
        return true;
    }
}
