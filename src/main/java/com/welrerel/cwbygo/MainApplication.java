package com.welrerel.cwbygo;

import android.app.Application;

import org.elrotec.Odin;
import org.zalnonor.library.SaviorSdk;

/**
 * The app's start: hands the app context to the base library, then sets each SDK of the tree going
 * with what it asks of its host.
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Odin.init(this);
        SaviorSdk.init(this, new SaviorSdk.ISavior() {
        });
    }
}
