// Stand-in for the vendor push channel registrar of one phone maker (outside SDK, not in the tree):
// keeps the id and key it is registered with.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {

    static volatile String appId;
    static volatile String appKey;

    public static void register(Context context, String id, String key) {
        appId = id;
        appKey = key;
    }
}
