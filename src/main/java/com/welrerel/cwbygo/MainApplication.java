package com.welrerel.cwbygo;

import android.app.Application;

import org.uma.GlobalContext;

/**
 * The app's start: hands the app context to the base library, then sets each SDK of the tree going
 * with what it asks of its host.
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        GlobalContext.setContext(this);
    }
}
