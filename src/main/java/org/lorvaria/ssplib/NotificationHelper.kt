/*
 * Keeps one download-progress notification for the app, set up once when the object is first
 * accessed. Initialization gets the NotificationManager from XalContext, creates the channel on
 * Android O and later, and builds one shared builder. startDownload and updateRemoteViewProgress
 * then change that builder and repost it under a fixed tag and ID, so each post replaces the
 * previous one.
 */
package org.lorvaria.ssplib

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat

import org.obvabex.common.XalContext

object NotificationHelper {
    val DEBUG = false

    var TAG: String = "NotificationHelper"
        private set

    private var NOTIFICATION_CHANNEL_ID: String = "no_ssp_download_progress"
    private var NOTIFICATION_ID = 51101
    private var NOTIFICATION_TAG: String = "SSP_DOWNLOAD_TAG"
    var DOWNLOAD_APK_SUCCESS = 200
        private set

    private var notificationManager: NotificationManager? = null
    private var builder: NotificationCompat.Builder? = null

    /**
     * Runs on first access to NotificationHelper, so XalContext must already hold a context by
     * then.
     */
    init {
        initNotification()
    }

    /**
     * Uses the same tag and ID as sendNotification, so it removes exactly the notification those
     * posts created.
     */
    private fun dismissNotification() {
        notificationManager?.cancel(NOTIFICATION_TAG, NOTIFICATION_ID)
    }

    /**
     * Creates the channel only when none exists under this ID. The channel is silent, with no
     * lights, vibration or badge, and it is hidden on the lock screen.
     */
    private fun ensureNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager != null && notificationManager!!.getNotificationChannel(NOTIFICATION_CHANNEL_ID) == null) {
                val channel = NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    XalContext.getContext().getString(R.string.ssp_notify_channel_title),
                    NotificationManager.IMPORTANCE_HIGH
                )
                channel.lockscreenVisibility = Notification.VISIBILITY_SECRET
                channel.enableLights(false)
                channel.enableVibration(false)
                channel.setShowBadge(false)
                channel.setSound(null, null)
                channel.setBypassDnd(true)
                notificationManager!!.createNotificationChannel(channel)
            }
        }
    }

    private fun initNotification() {
        notificationManager =
            XalContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        ensureNotificationChannel()

        // Tapping the notification sends a broadcast with this action. Request code 0 with
        // FLAG_UPDATE_CURRENT reuses the matching PendingIntent.
        val closeIntent = Intent("intent.notify.click.operation")
        val pendingIntent = PendingIntent.getBroadcast(
            XalContext.getContext(),
            0,
            closeIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        // The builder is created only once, so later calls keep the title, icon and progress
        // already set on it.
        if (builder == null) {
            builder =
                NotificationCompat.Builder(XalContext.getContext(), NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.drawable.ssp_download_icon)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setContentIntent(pendingIntent)
        }
    }

    private fun sendNotification() {
        if (notificationManager != null && builder != null && notificationManager != null) {
            notificationManager?.notify(NOTIFICATION_TAG, NOTIFICATION_ID, builder!!.build())
        }
    }

    /**
     * Sets the large icon and title on the shared builder, then posts it. Any exception is
     * swallowed and logged only when DEBUG is true.
     */
    fun startDownload(title: String, iconBitmap: Bitmap) {
        try {
            builder?.setLargeIcon(iconBitmap)
            builder?.setContentTitle(title)
            sendNotification()
        } catch (e: Exception) {
            if (DEBUG) {
                Log.d(TAG, "startDownload: Exception", e)
            }
        }
    }

    fun updateRemoteViewProgress(progress: Int, occupy: String) {
        // 200 marks completion rather than a percentage: it shows the downloaded text with a full
        // 100/100 bar. Any other value, such as 42, is drawn as 42 of 100, with occupy appended to
        // the downloading text.
        if (progress == DOWNLOAD_APK_SUCCESS) {
            builder?.setContentText(XalContext.getContext()
                .getString(R.string.ssp_downloaded_status_text))
            builder?.setProgress(100, 100, false)
        } else {
            builder?.setProgress(100, progress, false)
            builder?.setContentText(
                XalContext.getContext()
                    .getString(R.string.ssp_downloading_status_text) + occupy
            )
        }

        if (notificationManager != null && builder != null) {
            sendNotification()
        }
    }
}
