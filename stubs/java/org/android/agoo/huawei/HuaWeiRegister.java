// Stand-in for the vendor push channel registrar of one phone maker (outside SDK, not in the tree):
// there is no push channel here, so registering does nothing.
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {

    public static void register(Application app) {
    }
}
