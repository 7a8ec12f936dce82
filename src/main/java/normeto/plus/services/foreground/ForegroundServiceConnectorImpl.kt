package normeto.plus.services.foreground

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock

/**
 * Binds ForegroundService and starts its foreground notification while at least one tag's request
 * runs; when the last one is disabled or expires, it stops the notification and unbinds. All work
 * runs on the main thread.
 */
class ForegroundServiceConnectorImpl(context: Context) : ForegroundServiceConnector {

    private val context: Context = context.applicationContext ?: context
    private val handler = Handler(Looper.getMainLooper())
    /** Tag to the uptime at which its request ends. */
    private val requests = HashMap<String, Long>()
    private var service: ForegroundService? = null
    private var bound = false

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            service = (binder as? ForegroundService.LocalBinder)?.getService()
            refresh()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            service = null
        }
    }

    override fun setForeground(foreground: ForegroundServiceConnector.Foreground) {
        handler.post {
            when (foreground) {
                is ForegroundServiceConnector.Foreground.Enabled -> {
                    val millis = when (val duration = foreground.duration) {
                        is ForegroundServiceConnector.ForegroundDuration.Seconds -> duration.seconds * 1000
                    }
                    requests[foreground.tag] = SystemClock.uptimeMillis() + millis
                    handler.postDelayed({ refresh() }, millis)
                }
                is ForegroundServiceConnector.Foreground.Disabled -> requests.remove(foreground.tag)
            }
            refresh()
        }
    }

    private fun refresh() {
        val now = SystemClock.uptimeMillis()
        requests.values.removeAll { it <= now }
        if (requests.isNotEmpty()) {
            if (!bound) {
                bound = context.bindService(Intent(context, ForegroundService::class.java), connection, Context.BIND_AUTO_CREATE)
            }
            service?.startForeground()
        } else if (bound) {
            service?.stopForeground()
            context.unbindService(connection)
            service = null
            bound = false
        }
    }
}
