/*
 * Stores the app context and FileProvider authority for the rest of ssplib. On API 26 and up it
 * also registers SspAppInstallReceiver at runtime for package-added broadcasts with the "package"
 * scheme. init must run before context or fileProviderAuthority is read, because both are
 * lateinit.
 */
package org.lorvaria.ssplib

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

/** Debug logging switch read by every ssplib file (Java sees it as SspSdkKt.DEBUG). */
const val DEBUG = false

/**
 * Holds what ssplib asks of its host: the app context and the authority of the FileProvider that
 * hands downloaded APKs to the installer.
 */
object SspSdk {
    @JvmStatic
    lateinit var context: Context
        private set

    @JvmStatic
    lateinit var fileProviderAuthority: String
        private set

    /**
     * Set once registration is done. The receiver is registered on the application context and
     * stays registered as long as that context lives.
     */
    private var installReceiver: SspAppInstallReceiver? = null

    /** Repeated calls only refresh the values; the install receiver is registered once. */
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    @JvmStatic
    fun init(context: Context, fileProviderAuthority: String) {
        // Keeps the application context so that no Activity is held. The given context is used
        // only when it has no application context.
        this.context = context.applicationContext ?: context
        this.fileProviderAuthority = fileProviderAuthority
        // Package-added broadcasts reach manifest receivers only before API 26.
        if (installReceiver == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val receiver = SspAppInstallReceiver()
            val filter = IntentFilter(Intent.ACTION_PACKAGE_ADDED)
            filter.addDataScheme("package")
            this.context.registerReceiver(receiver, filter)
            installReceiver = receiver
        }
    }
}
