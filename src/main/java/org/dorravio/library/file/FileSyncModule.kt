/*
 * Runs one file-list sync round through the Zeus network layer and records how it ended. startSync
 * wraps the shared context and listener in a FileSyncRequest and a FileSyncParser, then runs them
 * asynchronously. On success it saves the parsed count and marks the module synced. On failure it
 * reports the error code and the elapsed time, then saves -1. Every path ends by clearing
 * isRunning, including the early return when CloudBridge is disabled.
 */
package org.dorravio.library.file

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils

import org.dorravio.library.AppUpdateHelper
import org.dorravio.library.core.AbstractSyncModule
import org.dorravio.library.core.CloudBridge
import org.dorravio.library.core.CloudProperties
import org.dorravio.library.core.ServerUrls
import org.dorravio.library.util.CloudPrefs
import org.dorravio.library.util.SyncResults
import org.obvabex.common.impl.BaseXalContext
import org.zeus.ZeusNetworkCallback
import org.zeus.ZeusNetworkLayer
import org.zeus.ZeusRequestResult

internal class FileSyncModule(context: Context) : AbstractSyncModule(context) {
    @JvmField
    val moduleName: String = "flst"

    @JvmField
    val logTag: String = "FM"

    override fun getModuleName(): String {
        return moduleName
    }

    override fun getSyncInterval(): Long {
        // Reads the interval from CloudPrefs under its key, passing 600000 as the value to use
        // when nothing is stored.
        return CloudPrefs.getLong(this.context, "fsit", 600000L)
    }

    override fun isSyncEnabled(): Boolean {
        return CloudBridge.isEnabled()
    }

    /**
     * Picks the endpoint in priority order: a non-empty CloudProperties value wins, then a
     * non-empty fileSyncUrl from CloudBridge's config, then the brand-dependent default. With an
     * empty property and a null config it goes straight to ServerUrls.Defaults.
     */
    override fun getUrl(): String? {
        val encodedUrl = CloudProperties.getString("DGyiumK", null)
        if (!TextUtils.isEmpty(encodedUrl)) {
            return encodedUrl
        }
        val config = CloudBridge.getConfig()
        if (config != null) {
            val configUrl = config.fileSyncUrl
            if (!TextUtils.isEmpty(configUrl)) {
                return configUrl
            }
        }
        val urlInfo = ServerUrls.Defaults
        return if (BaseXalContext.isAPUSBrand()) {
            urlInfo.apusUrl()
        } else {
            urlInfo.commonUrl()
        }
    }

    override fun startSync(listener: AbstractSyncModule.SyncListener) {
        if (!CloudBridge.isEnabled()) {
            this.isRunning = false
            return
        }
        val request = FileSyncRequest(this.context, this, listener)
        val parser = FileSyncParser(this.context, listener)
        val layer = ZeusNetworkLayer(this.context, request, parser)
        // Taken before the async call, so the elapsed time in a failure report covers the whole
        // request.
        val startTime = SystemClock.elapsedRealtime()

        layer.asyncExecute(object : ZeusNetworkCallback<Int> {
            override fun onFinished(zeusRequestResult: ZeusRequestResult<Int>) {
                // Success needs both a zero error code and a non-negative parsed value. For
                // example, code 0 with obj -1 still takes the failure path and stores -1.
                if (zeusRequestResult.zeusErrorCode == 0 && zeusRequestResult.obj >= 0) {
                    SyncResults.saveResult(listener, zeusRequestResult.obj)
                    onSyncSuccess()
                } else {
                    handleFailure(zeusRequestResult)
                }
                isRunning = false
            }

            override fun onFail(e: Exception) {
                handleFailure(ZeusRequestResult(-1))
                isRunning = false
            }

            private fun handleFailure(result: ZeusRequestResult<Int>) {
                reportSyncResult(
                    listener,
                    result.zeusErrorCode,
                    SystemClock.elapsedRealtime() - startTime
                )
                SyncResults.saveResult(listener, -1)
            }
        })
    }

    private fun onSyncSuccess() {
        markSynced()
    }

    private fun reportSyncResult(listener: AbstractSyncModule.SyncListener, errorCode: Int, elapsed: Long) {
        AppUpdateHelper.notifyApkUpdated(
            context,
            listener,
            0,
            false,
            errorCode,
            elapsed
        )
    }

    companion object
}
