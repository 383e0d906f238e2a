/*
 * A static map from package name to waiting callbacks links addInstallCallback to onReceive.
 * Callbacks for one package collect in a list, and all of them run the first time that package is
 * added; then the entry is gone.
 */
package org.lorvaria.ssplib

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Hears ACTION_PACKAGE_ADDED and runs the callbacks waiting on that package's install.
 */
class SspAppInstallReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_PACKAGE_ADDED) return
        val packageName = intent.data?.schemeSpecificPart ?: return
        // The whole list is removed under the lock, so each callback runs at most once. The
        // callbacks run outside the lock.
        val callbacks = synchronized(sCallbacks) { sCallbacks.remove(packageName) } ?: return
        callbacks.forEach { it() }
    }

    companion object {
        private val sCallbacks = HashMap<String, MutableList<() -> Unit>>()

        fun addInstallCallback(packageName: String, callback: () -> Unit) {
            synchronized(sCallbacks) { sCallbacks.getOrPut(packageName) { mutableListOf() }.add(callback) }
        }
    }
}
