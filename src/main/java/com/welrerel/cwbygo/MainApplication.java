package com.welrerel.cwbygo;

import android.app.Application;

import java.util.Arrays;

import org.lorvaria.mediation.openapi.HulkConfiguration;
import org.lorvaria.mediation.openapi.HulkMediationSDK;
import org.obvabex.common.XalContext;
import org.zenbeno.alexcommonproxy.AlexEventRecorder;
import org.zenbeno.alexcommonproxy.ProxyAlexLogger;

/**
 * The app's start: hands the app context to the base library, then sets each SDK of the tree going
 * with what it asks of its host.
 */
public class MainApplication extends Application {
    /** The ad network adapters in the build, set going by the mediation SDK's init. */
    static final String[] AD_SOURCES = {};

    @Override
    public void onCreate() {
        super.onCreate();
        XalContext.init(this);
        ProxyAlexLogger.init(new AlexEventRecorder());
        HulkMediationSDK.init(this, new HulkConfiguration.Builder()
                .setAdSourceListToInit(Arrays.asList(AD_SOURCES))
                .setAppName(getString(R.string.app_name))
                .build());
    }
}
