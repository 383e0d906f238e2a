package org.zalronor.crash;

import androidx.annotation.Nullable;

/**
 * One section of a crash report: its name and the text it collects when a report is built.
 */
public abstract class BaseCollector {

    /** The section's name in the report. */
    public abstract String getName();

    /**
     * Collects this section's text.
     *
     * @param throwable the crash or uploaded error; null for a custom upload
     */
    public abstract String collect(@Nullable Throwable throwable) throws Exception;
}
