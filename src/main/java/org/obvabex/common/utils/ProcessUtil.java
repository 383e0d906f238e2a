/*
 * Returns the current process name from Application.getProcessName on API 28 and later, else from
 * /proc/self/cmdline, and gives null when that file cannot be read.
 */
package org.obvabex.common.utils;

import android.app.Application;
import android.os.Build;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The current process.
 */
public final class ProcessUtil {
    private ProcessUtil() {
    }

    public static String getCurrentProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        // cmdline holds the name ended by a NUL. Only 256 bytes are read, so a longer name is cut.
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buffer = new byte[256];
            // For an empty file read returns -1, the loop does not run, and "" is returned.
            int n = in.read(buffer);
            int end = 0;
            while (end < n && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end, StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return null;
        }
    }
}
