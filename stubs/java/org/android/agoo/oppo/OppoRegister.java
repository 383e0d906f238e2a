// Stand-in for the vendor push channel registrar of one phone maker (outside SDK, not in the tree):
// keeps the key and secret it is registered with.
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {

    static volatile String appKey;
    static volatile String appSecret;

    public static void register(Context context, String key, String secret) {
        appKey = key;
        appSecret = secret;
    }
}
