package normeto.plus.services.foreground

import android.content.ComponentName
import android.os.Looper
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The earning notification through the connector, as the like tasks and the top's follow ask for
 * it: started while any tag asks, stopped and unbound when the last one ends or runs out.
 */
@RunWith(RobolectricTestRunner::class)
class ForegroundServiceConnectorTest {
    // App starts Koin, which is global: each test's app stops it again.
    @org.junit.After
    fun stopAppKoin() = org.koin.core.context.stopKoin()


    private val app get() = RuntimeEnvironment.getApplication()

    private fun bindableService(): ForegroundService {
        val service = Robolectric.setupService(ForegroundService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, ForegroundService::class.java), service.onBind(null))
        return service
    }

    private fun enabled(tag: String, seconds: Long) =
        ForegroundServiceConnector.Foreground.Enabled(tag, ForegroundServiceConnector.ForegroundDuration.Seconds(seconds))

    @Test
    fun theNotificationStaysWhileAnyTagAsksForIt() {
        val service = bindableService()
        val connector = ForegroundServiceConnectorImpl(app)
        connector.setForeground(enabled("like_tasks", 60))
        connector.setForeground(enabled("top", 60))
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(shadowOf(service).lastForegroundNotification)
        assertFalse(shadowOf(service).isForegroundStopped)

        connector.setForeground(ForegroundServiceConnector.Foreground.Disabled("like_tasks"))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(shadowOf(service).isForegroundStopped)

        connector.setForeground(ForegroundServiceConnector.Foreground.Disabled("top"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(service).isForegroundStopped)
        assertEquals(1, shadowOf(app).unboundServiceConnections.size)
    }

    @Test
    fun aRequestEndsByItselfAfterItsDuration() {
        val service = bindableService()
        ForegroundServiceConnectorImpl(app).setForeground(enabled("like_tasks", 60))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(shadowOf(service).isForegroundStopped)
        shadowOf(Looper.getMainLooper()).idleFor(59, TimeUnit.SECONDS)
        assertFalse(shadowOf(service).isForegroundStopped)
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        assertTrue(shadowOf(service).isForegroundStopped)
    }
}
