// Stand-in for the vendor push channel registrar of one phone maker (outside SDK, not in the tree):
// keeps the application it is registered for.
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {

    static volatile Application application;

    public static void register(Application app) {
        application = app;
    }
}
