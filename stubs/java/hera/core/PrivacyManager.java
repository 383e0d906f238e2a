// Stand-in for the crash SDK's privacy consent store (outside SDK, not in the tree): a config that
// asks the user keeps its reports on the device until consent is given, then sends them.
package hera.core;

import android.content.Context;

public final class PrivacyManager {

    private static final String PREFS = "hera_crash";
    private static final String KEY = "privacy_agreed";

    public static void setPrivacyAgreed(Context context, boolean agreed) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY, agreed).commit();
        if (agreed) {
            CrashManager.flushInBackground();
        }
    }

    public static boolean isPrivacyAgreed(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY, false);
    }
}
