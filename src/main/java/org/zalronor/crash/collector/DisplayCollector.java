/*
 * A crash-report section with the display metrics from the application resources: width and height
 * in pixels, the density, the densityDpi and the scaled density. It needs a non-null application.
 */
package org.zalronor.crash.collector;

import android.app.Application;
import android.util.DisplayMetrics;

import org.zalronor.crash.BaseCollector;

/**
 * The display's size and density.
 */
public class DisplayCollector extends BaseCollector {

    private final Application application;

    public DisplayCollector(Application application) {
        this.application = application;
    }

    @Override
    public String getName() {
        return "display";
    }

    @Override
    public String collect(Throwable throwable) {
        DisplayMetrics dm = application.getResources().getDisplayMetrics();
        return "width=" + dm.widthPixels + "\nheight=" + dm.heightPixels + "\ndensity=" + dm.density
                + "\ndensity_dpi=" + dm.densityDpi + "\nscaled_density=" + dm.scaledDensity + "\n";
    }
}
