/*
 * Kills the app's own process at once, skipping all lifecycle callbacks.
 */
package com.Caldarel.library;

import android.os.Process;

/**
 * Ends the app's process.
 */
class ExitHandler {

    static void exit() {
        Process.killProcess(Process.myPid());
    }
}
