package com.welrerel.cwbygo;

import android.app.Application;

import org.cylato.recommend.cloudv5.SqcardCloudV5;
import org.elrotec.Odin;
import org.obvabex.common.XalContext;
import org.uma.GlobalContext;
import org.wellefen.libumeng.UmengWrapper;
import org.wellefen.libumeng.UmengWrapperConfig;
import org.zalronor.crash.HeraCrash;
import org.zalnonor.library.SaviorSdk;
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
        GlobalContext.setContext(this);
        XalContext.init(this);
        ProxyAlexLogger.init(new AlexEventRecorder());
        HeraCrash.init();
        UmengWrapper.initUMSdk(new UmengWrapperConfig(getPackageName()));
        Odin.init(this);
        SaviorSdk.init(this, new SaviorSdk.ISavior() {
        });
        SqcardCloudV5.init(this);
    }
}
