/*
 * A static map keyed by DownloadManager id holds one callback per download. onReceive removes the
 * entry for the finished id and calls it with the result of a DownloadManager query for that id. A
 * second addDownloadCallback for the same id replaces the first.
 */
package org.lorvaria.ssplib

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Hears DownloadManager's ACTION_DOWNLOAD_COMPLETE and tells the callback waiting on that download
 * whether it succeeded.
 */
class SspFileDownloadReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != DownloadManager.ACTION_DOWNLOAD_COMPLETE) return
        // A missing extra yields -1, which matches only a callback stored under -1.
        val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
        val callback = synchronized(sCallbacks) { sCallbacks.remove(id) } ?: return
        callback(isSuccessful(context, id))
    }

    private fun isSuccessful(context: Context, id: Long): Boolean {
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        downloadManager.query(DownloadManager.Query().setFilterById(id))?.use { cursor ->
            if (cursor.moveToFirst()) {
                val status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                // Only STATUS_SUCCESSFUL counts. A failed download, a missing row or a null cursor
                // all end as false.
                return status == DownloadManager.STATUS_SUCCESSFUL
            }
        }
        return false
    }

    companion object {
        private val sCallbacks = HashMap<Long, (Boolean) -> Unit>()

        /** The callback runs once, on the main thread, when download [id] ends. */
        fun addDownloadCallback(context: Context, id: Long, callback: (Boolean) -> Unit) {
            synchronized(sCallbacks) { sCallbacks[id] = callback }
        }
    }
}
