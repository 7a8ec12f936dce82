/*
 * Runs a bound service that keeps one notification and can promote itself to the foreground with
 * it. Clients bind, get the instance through LocalBinder, then call startForeground,
 * updateEarningNotificationInfo and stopForeground. Each of these routes through ui, which runs
 * the change on the main looper or in the service's coroutine scope. The notification is built
 * from supplied info when there is some, and from app resources otherwise.
 */
package normeto.plus.services.foreground

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.app.TaskStackBuilder
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Binder
import android.os.Build
import android.os.Looper

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import kotlinx.coroutines.launch

import normeto.plus.R
import normeto.plus.activities.main.MainActivity
import normeto.plus.application.App
import normeto.plus.coroutines.MainCoroutineScope
import normeto.plus.coroutines.implementation

class ForegroundService : Service(), MainCoroutineScope by implementation("ForegroundService") {

    private val binder = LocalBinder()

    /**
     * True from a forced start until stopForeground. While false, plain updates are dropped
     * instead of posted.
     */
    private var foreground = false
    /**
     * Per service instance, so each instance registers the channel at most once.
     */
    private var notificationsChannelCreated = false

    private val notificationManager by lazy { getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager }

    /**
     * Null selects the generic notification built from app resources.
     */
    private var earningNotificationInfo: EarningNotificationInfo? = null

    /**
     * Channels exist only from Android O, so earlier versions have no channel to reference.
     */
    private fun getChannelID(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ForegroundService.NOTIFICATION_CHANNEL_ID
        } else {
            ""
        }
    }

    override fun onBind(intent: Intent?): LocalBinder {
        return binder
    }

    /**
     * Stores info even when it is null, so a call with no argument switches back to the generic
     * notification. If the service is already in the foreground, this only re-posts.
     */
    fun startForeground(info: EarningNotificationInfo? = null) = ui {
        earningNotificationInfo = info
        updateNotification(true)
    }

    /**
     * Data-class equality compares all four fields, so identical info skips the rebuild. Before a
     * start, the info is stored but nothing is posted, because forceStart stays false.
     */
    fun updateEarningNotificationInfo(info: EarningNotificationInfo) = ui {
        if (earningNotificationInfo != info) {
            earningNotificationInfo = info
            updateNotification()
        }
    }

    /**
     * startForeground and notify use the same NOTIFICATION_ID, so a re-post replaces the shown
     * notification instead of adding a second one.
     */
    private fun updateNotification(forceStart: Boolean = false) {
        if (foreground) {
            notificationManager.notify(NOTIFICATION_ID, createNotification())
        } else if (forceStart) {
            // On O and later the channel must exist before the notification is posted.
            initNotificationChannel()
            startForeground(NOTIFICATION_ID, createNotification())
            foreground = true
        }
    }

    private fun createNotification(): Notification =
        createNotification(earningNotificationInfo)

    private fun createNotification(info: EarningNotificationInfo?): Notification {
        val notification = NotificationCompat.Builder(this, getChannelID())
            .setWhen(System.currentTimeMillis())
            .setShowWhen(true)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setSound(null)
            .apply {
                if (info != null) {
                    // An explicit component with REORDER_TO_FRONT brings a running MainActivity
                    // forward instead of stacking a new copy.
                    val resultIntent = Intent()
                    resultIntent.component =
                        ComponentName(App.instance.packageName, MainActivity::class.java.name)
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    // Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent and
                    // refreshes its intent on each rebuild.
                    setContentIntent(
                        PendingIntent.getActivity(
                            this@ForegroundService, 0,
                            resultIntent, PendingIntent.FLAG_UPDATE_CURRENT
                        )
                    )
                        .setContentTitle(info.contentTitle)
                        .setContentText(info.contentText)
                        .setSmallIcon(info.smallIcon)
                        .setLargeIcon(info.largeIcon)
                } else {
                    val resultIntent = Intent(this@ForegroundService, MainActivity::class.java)
                    resultIntent.flags = Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                    // The pending intent comes from a task stack that holds only MainActivity.
                    setContentIntent(
                        TaskStackBuilder.create(this@ForegroundService).run {
                            addNextIntent(resultIntent)
                            getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
                        }
                    )
                        .setContentTitle(getString(R.string.service_foreground_notification_title))
                        .setContentText(getString(R.string.service_foreground_notification_description))
                        .setSmallIcon(R.mipmap.img_status_bar)
                        .setLargeIcon(
                            BitmapFactory.decodeResource(
                                resources,
                                R.mipmap.img_notification_background
                            )
                        )
                        .setTicker(getString(R.string.service_foreground_notification_ticker))
                }
            }
            .setOngoing(false)
            .setColor(ContextCompat.getColor(App.instance, R.color.foreground_notification_accent))
            .setLocalOnly(true)
            .setOnlyAlertOnce(true)
            .build()
        // Runs on every built notification. After one failure the companion flag turns this into a
        // no-op for the rest of the process.
        setupXiomiNotification(notification)
        return notification
    }

    // Attaches a MIUI-specific extra via reflection; disabled for good after the first failure
    private fun setupXiomiNotification(notification: Notification) {
        if (isXiomiHackMaybeWorking) {
            try {
                val myMiuiNotification = Class.forName("android.app.MiuiNotification").newInstance()
                myMiuiNotification.setField("customizedIcon", true)
                notification.setField("extraNotification", myMiuiNotification)
            } catch (e: Exception) {
                isXiomiHackMaybeWorking = false
            }
        }
    }

    private fun initNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !notificationsChannelCreated) {
            // The flag is set before the channel is created, so this block runs once per instance.
            notificationsChannelCreated = true
            val notificationChannel =
                NotificationChannel(
                    ForegroundService.NOTIFICATION_CHANNEL_ID,
                    NOTIFICATION_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_LOW
                )
            notificationChannel.enableVibration(false)
            notificationChannel.enableLights(true)
            notificationChannel.setSound(null, null)
            // Private visibility hides the notification's content on a secure lock screen.
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }

    fun stopForeground() = ui {
        // Passing true also removes the notification. Clearing the flag lets a later
        // startForeground promote the service again.
        stopForeground(true)
        foreground = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels blocks queued by ui that have not run yet.
        cancelJobs()
    }

    /**
     * On the main looper the block runs at once. From any other thread it is launched in the
     * service scope and runs later, so callers cannot assume the change has been applied when the
     * call returns.
     */
    private fun ui(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            launch { block() }
        }
    }

    companion object {
        private const val TAG = "ForegroundService"
        private const val NOTIFICATION_ID = 1
        /**
         * This evaluates to "Normeto_foreground".
         */
        private val NOTIFICATION_CHANNEL_ID = "Normeto".capitalize() + "_foreground"
        private var NOTIFICATION_CHANNEL_NAME = "Normeto"

        private var isXiomiHackMaybeWorking = true
    }

    private fun Any.setField(fieldName: String, value: Any?) {
        // getDeclaredField searches only the runtime class, not its superclasses. A missing field
        // throws, and setupXiomiNotification catches that.
        val mExtraNotificationField = this::class.java.getDeclaredField(fieldName)
        mExtraNotificationField.isAccessible = true
        mExtraNotificationField[this] = value
    }

    inner class LocalBinder : Binder() {
        /**
         * Hands out the live service object, which works only for clients in the same process.
         */
        fun getService(): ForegroundService = this@ForegroundService
    }
}
