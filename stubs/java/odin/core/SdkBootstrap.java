// Stand-in for the device-risk SDK's start-up entry (outside SDK, not in the tree): keeps the app
// context for the other odin.core classes.
package odin.core;

import android.app.Application;

public final class SdkBootstrap {

    static Application app;

    public static void bootstrap(Application application) {
        app = application;
    }
}
