/*
 * A lazily built synchronized singleton reads the navigation bar height once and keeps the
 * application context's value, so it holds no activity.
 */
package org.uma.graphics;

import android.content.Context;
import android.content.res.Resources;

/**
 * The device's system bar sizes, read once from the system resources.
 */
public class DeviceSystemBarConfig {
    private static DeviceSystemBarConfig instance;
    private final int navigationBarHeight;

    private DeviceSystemBarConfig(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // When the framework has no such dimen, the id is 0 and the height stays 0.
        navigationBarHeight = id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static synchronized DeviceSystemBarConfig getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceSystemBarConfig(context.getApplicationContext());
        }
        return instance;
    }

    public int getNavigationBarHeight() {
        return navigationBarHeight;
    }
}
