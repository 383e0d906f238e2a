/*
 * Keeps one process-wide helper holding the application context and an enable flag. The flag
 * starts true and no shown method changes it, while init and destroy have empty bodies.
 */
package org.galvalor.stark.fbhelper;

import android.content.Context;

public class StarkFbHelper {
    private static StarkFbHelper instance;
    private static final boolean DEBUG = false;
    private static final String TAG = StarkFbHelper.class.getSimpleName();
    private boolean isEnableStarkFb = true;
    private Context mContext;

    /**
     * Any Context may be passed, because the constructor keeps only its application context.
     */
    public static StarkFbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (StarkFbHelper.class) {
                instance = new StarkFbHelper(context);
            }
        }
        return instance;
    }

    private StarkFbHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    private boolean isEnable() {
        return false;
    }

    public void init() {
    }


    public void destroy() {
    }

    public boolean isEnableStarkFb() {
        return isEnableStarkFb;
    }
}
