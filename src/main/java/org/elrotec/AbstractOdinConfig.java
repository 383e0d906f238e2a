/*
 * isSdkEnable is always true; isDataEnable ignores the context and is true only for
 * Odin.DATA_SENSOR. A subclass can override either method to widen or narrow collection.
 */
package org.elrotec;

import android.content.Context;

/**
 * The default config {@link Odin#init(android.app.Application)} hands in: the SDK runs, and only
 * sensor and touch data are collected until the app enables more with {@link Odin#setDataEnable}.
 */
public class AbstractOdinConfig implements IOdinConfig {

    @Override
    public boolean isSdkEnable(Context context) {
        return true;
    }

    @Override
    public boolean isDataEnable(Context context, int type) {
        return type == Odin.DATA_SENSOR;
    }
}
