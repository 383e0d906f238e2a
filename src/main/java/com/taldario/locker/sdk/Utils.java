/*
 * Wraps one color in a single-state ColorStateList and applies it as the view's background tint
 * through ViewCompat.
 */
package com.taldario.locker.sdk;

import android.content.res.ColorStateList;
import android.support.v4.view.ViewCompat;
import android.view.View;

class Utils {

    static void setViewBackgroundTint(View view, int color) {
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
    }
}
