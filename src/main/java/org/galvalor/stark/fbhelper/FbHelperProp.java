/*
 * Reads Facebook-helper settings from the stark_fb_helper.prop file through BasicProp. One shared
 * instance is built lazily, and reload swaps in a fresh one. The package getter returns a built-in
 * default when its key is missing or empty. The enable flag is true only when its stored value is
 * 1.
 */
package org.galvalor.stark.fbhelper;

import android.content.Context;
import android.text.TextUtils;

import org.obvabex.common.env.BasicProp;

public class FbHelperProp extends BasicProp {
    private static final boolean DEBUG = false;
    private static final String TAG = FbHelperProp.class.getSimpleName();
    public static final String PROP_FILE = "stark_fb_helper.prop";
    public static final String CONFIG_FB_HELPER_PACKAGE = "c.fb.hp.pkg";
    public static final String CONFIG_FB_HELPER_ENABLE = "c.fb.hp.e";
    private Context mContext;

    private static volatile FbHelperProp mInstance;

    private FbHelperProp(Context context) {
        super(context, PROP_FILE);
        mContext = context;
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * object, and storing only the application context keeps the singleton from holding an
     * activity.
     */
    public static FbHelperProp getInstance(Context ctx) {
        if (null == mInstance) {
            synchronized (FbHelperProp.class) {
                if (null == mInstance) {
                    mInstance = new FbHelperProp(ctx.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * Both a null and an empty stored value fall back to defaultValue, so an empty entry in the
     * file behaves like an absent key.
     */
    private String getString(String key, String defaultValue) {
        String result = get(key);
        return TextUtils.isEmpty(result) ? defaultValue : result;
    }

    /**
     * Callers that kept the old instance keep its values; only later getInstance calls see the
     * newly read file.
     */
    public static void reload(Context ctx) {
        synchronized (FbHelperProp.class) {
            mInstance = new FbHelperProp(ctx.getApplicationContext());
        }
    }

    public String getConfigFbHelperPackage() {
        // Without a configured value, the default is a comma-separated list of three package
        // names.
        return getString(CONFIG_FB_HELPER_PACKAGE, "com.facebook.katana,com.facebook.lite,com.instagram.android");
    }

    public boolean isEnableFbHelper() {
        // Only an exact 1 enables; a missing key reads as 0, and a value such as 2 also counts as
        // disabled.
        return 1 == getInt(CONFIG_FB_HELPER_ENABLE, 0);
    }
}
