/*
 * A single enum constant serves as the one shared instance. open chooses the URI form, and start
 * fires an ACTION_VIEW intent, returning false instead of throwing when no app can handle it.
 */
package common.link;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens a promoted game's link: a URL or deep link as it is, a bare package name in the app store
 * (the store's web page when no store app is there).
 */
public enum LinkAction {
    INSTANCE;

    public boolean open(Context context, String linkOrPackage) {
        if (context == null || TextUtils.isEmpty(linkOrPackage)) {
            return false;
        }
        // Any colon is taken to mean a scheme, such as http: or market:, so the value is opened as
        // parsed. A bare package name such as com.example.game has no colon.
        if (linkOrPackage.contains(":")) {
            return start(context, Uri.parse(linkOrPackage));
        }
        // Because || short-circuits, the store web page is tried only when no app handles the
        // market URI.
        return start(context, Uri.parse("market://details?id=" + linkOrPackage))
                || start(context, Uri.parse("https://play.google.com/store/apps/details?id=" + linkOrPackage));
    }

    private static boolean start(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Starting an activity from a non-activity context needs NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
