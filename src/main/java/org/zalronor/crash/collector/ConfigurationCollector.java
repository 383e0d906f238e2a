/*
 * A crash-report section holding the app's current resource configuration as its toString text. It
 * needs a non-null application.
 */
package org.zalronor.crash.collector;

import android.app.Application;

import org.zalronor.crash.BaseCollector;

/**
 * The app's current resource configuration (locale, orientation, screen size, ...).
 */
public class ConfigurationCollector extends BaseCollector {

    private final Application application;

    public ConfigurationCollector(Application application) {
        this.application = application;
    }

    @Override
    public String getName() {
        return "configuration";
    }

    @Override
    public String collect(Throwable throwable) {
        // String.valueOf prints the Configuration's own toString, such as locale, orientation and
        // screen size.
        return String.valueOf(application.getResources().getConfiguration());
    }
}
