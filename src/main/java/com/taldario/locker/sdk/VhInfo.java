/*
 * A plain holder with public fields and no logic; callers set and read the fields directly.
 */
package com.taldario.locker.sdk;

import android.graphics.drawable.Drawable;

/**
 * One weather detail line: icon, title and value.
 */
class VhInfo {
    public Drawable hvIcon;
    public String hvTitle;
    public String hvValue;
}
