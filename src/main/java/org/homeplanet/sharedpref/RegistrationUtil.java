/*
 * getClientId reads the stored id and, when it is missing or empty, makes a random UUID without
 * hyphens (32 hex characters), stores it and returns it; being synchronized, concurrent first
 * calls in one process cannot make two ids. getTags splits the meta-data on commas, trims each
 * part and drops the empty ones, so " a, ,b " gives [a, b], and no meta-data gives an empty list.
 */
package org.homeplanet.sharedpref;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.obvabex.common.impl.BaseXalContext;

/**
 * The app's client id (made once, then kept in shared preferences) and its product tags (manifest
 * meta-data "xal.product_tags", comma separated).
 */
public final class RegistrationUtil {
    public static final String META_PRODUCT_TAGS = "xal.product_tags";
    private static final String FILE = "xal_registration";
    private static final String KEY_CLIENT_ID = "client_id";

    private RegistrationUtil() {
    }

    public static synchronized String getClientId(Context context) {
        String id = SharedPref.getString(context, FILE, KEY_CLIENT_ID, null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            SharedPref.setStringVal(context, FILE, KEY_CLIENT_ID, id);
        }
        return id;
    }

    public static List<String> getTags(Context context) {
        List<String> tags = new ArrayList<>();
        String value = BaseXalContext.metaString(META_PRODUCT_TAGS, null);
        if (!TextUtils.isEmpty(value)) {
            for (String tag : value.split(",")) {
                if (!TextUtils.isEmpty(tag.trim())) {
                    tags.add(tag.trim());
                }
            }
        }
        return tags;
    }
}
