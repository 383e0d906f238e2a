package com.welrerel.cwbygo;

import android.app.Application;

import org.obvabex.common.XalContext;
import org.uma.GlobalContext;
import org.zenbeno.alexcommonproxy.AlexEventRecorder;
import org.zenbeno.alexcommonproxy.ProxyAlexLogger;

/**
 * The app's start: hands the app context to the base library, then sets each SDK of the tree going
 * with what it asks of its host.
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        XalContext.init(this);
        ProxyAlexLogger.init(new AlexEventRecorder());
        GlobalContext.setContext(this);
    }
}
