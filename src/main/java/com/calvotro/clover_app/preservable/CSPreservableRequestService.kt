/*
 * Runs a foreground service that shows an ongoing, silent status notification. onCreate and every
 * onStartCommand call startForegroundNotification, which makes sure the channel exists and posts a
 * gray sync-icon notification titled with the app name. Bound clients get the service from the
 * binder. They can then call updateStatusNotification to replace the content under the same ID, or
 * removeStatusNotification to leave the foreground state.
 */
package com.calvotro.clover_app.preservable

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.os.Parcelable
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LifecycleService
import com.calvotro.clover_app.R
import kotlinx.parcelize.Parcelize

class CSPreservableRequestService : LifecycleService() {

    companion object {
        private const val TAG = "CSPreservableRequestService"

        const val NOTIFICATION_CHANNEL_ID = "channel_preservable_service"
        /**
         * Every startForeground call here uses this ID, so each update replaces the single status
         * notification instead of adding a new one.
         */
        const val NOTIFICATION_STATUS_ID = 257
    }

    /**
     * Gives bound callers the outer service instance, so they can call its public methods
     * directly.
     */
    inner class CSPreservableRequestServiceBinder : Binder() {
        val service: CSPreservableRequestService
            get() = this@CSPreservableRequestService
    }

    override fun onBind(intent: Intent): IBinder? {
        super.onBind(intent)
        return CSPreservableRequestServiceBinder()
    }

    override fun onCreate() {
        super.onCreate()
        startForegroundNotification()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForegroundNotification()
        return super.onStartCommand(intent, flags, startId)
    }

    private fun startForegroundNotification() {
        createNotificationChannel()
        val data = NotificationData(
            contentTitle = getString(R.string.app_name),
            contentText = getString(R.string.app_name),
            icon = android.R.drawable.stat_notify_sync,
            color = Color.GRAY
        )
        // Any exception from startForeground is swallowed, so the service keeps running even when
        // it cannot enter the foreground.
        try {
            startForeground(NOTIFICATION_STATUS_ID, buildStatusNotification(this, data))
        } catch (e: Exception) {
        }
    }

    private fun createNotificationChannel() {
        // Notification channels exist only from API 26 onward. Creating a channel that already
        // exists with this ID does not add a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                getString(R.string.app_name),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            NotificationManagerCompat.from(this).createNotificationChannel(channel)
        }
    }

    private fun buildStatusNotification(context: Context, data: NotificationData): Notification {
        // The ongoing, only-alert-once and silent settings stop repeated updates from alerting the
        // user again.
        val builder = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(data.icon)
            .setContentText(data.contentText)
            .setContentTitle(data.contentTitle)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setColor(data.color)
            .setOnlyAlertOnce(true)
            .setSilent(true)
            .setContentIntent(getPendingIntent(context))
        return builder.build()
    }

    fun updateStatusNotification(context: Context, data: NotificationData) {
        createNotificationChannel()
        // If the user has turned notifications off, the update is skipped and the current
        // notification stays unchanged.
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            try {
                startForeground(NOTIFICATION_STATUS_ID, buildStatusNotification(context, data))
            } catch (e: Exception) {
            }
        }
    }

    private fun getPendingIntent(context: Context): PendingIntent? {
        var pendingIntent: PendingIntent? = null
        val packageManager = context.packageManager
        // This is null when the package has no launch activity. The catch then leaves
        // pendingIntent null, so tapping the notification does nothing.
        val resumeAppIntent = packageManager.getLaunchIntentForPackage(context.packageName)
        try {
            pendingIntent = PendingIntent.getActivity(
                context, 257, resumeAppIntent,
                PendingIntent.FLAG_IMMUTABLE.or(PendingIntent.FLAG_UPDATE_CURRENT)
            )
        } catch (ex: NullPointerException) {

        }
        return pendingIntent
    }

    fun removeStatusNotification() {
        stopForeground(true)
    }

    @Parcelize
    data class NotificationData(
        val contentTitle: String,
        val contentText: String?,
        val icon: Int,
        val color: Int
    ) : Parcelable
}
