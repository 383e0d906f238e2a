package org.zalronor.crash;

/**
 * Told of each crash or uploaded error before its report is built.
 */
public interface HeraCrashListener {

    /**
     * @return text to add to the report, or null
     */
    String onCrash(Throwable throwable);
}
