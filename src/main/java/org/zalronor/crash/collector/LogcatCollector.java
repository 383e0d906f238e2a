/*
 * A crash-report section with the most recent logcat lines. It runs logcat as a child process,
 * reads its whole output, and always destroys the process afterwards.
 */
package org.zalronor.crash.collector;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.zalronor.crash.BaseCollector;

/**
 * The app's last log lines, read from logcat.
 */
public class LogcatCollector extends BaseCollector {

    /**
     * How many log lines to request, via logcat -t.
     */
    private static final int LINES = 300;

    @Override
    public String getName() {
        return "logcat";
    }

    @Override
    public String collect(Throwable throwable) throws Exception {
        // -d dumps the buffer and exits, so reading stops at EOF instead of blocking. threadtime
        // adds the time, pid and tid. Merging stderr into stdout means logcat's errors show up in
        // the text.
        Process p = new ProcessBuilder("logcat", "-d", "-v", "threadtime", "-t", String.valueOf(LINES))
                .redirectErrorStream(true).start();
        StringBuilder sb = new StringBuilder();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            String line;
            while ((line = r.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } finally {
            // In finally, so the child process is destroyed even if reading fails.
            p.destroy();
        }
        return sb.toString();
    }
}
