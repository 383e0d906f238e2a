// Stand-in for the vendor push channel registrar of one phone maker (outside SDK, not in the tree):
// there is no push channel here, so registering does nothing.
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {

    /**
     * The key and secret are ignored here, while the real registrar uses them to register with the
     * vendor's push service.
     */
    public static void register(Context context, String key, String secret) {
    }
}
