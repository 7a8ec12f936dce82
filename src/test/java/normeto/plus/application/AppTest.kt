package normeto.plus.application

import com.dorteza.android.common.ActivityLifeCycleObserver
import com.torbelia.scout.Scout
import java.lang.ref.WeakReference
import normeto.plus.rebirth.navigation.NavigationManager
import normeto.plus.rebirth.preferences.GlobalPreferences
import normeto.plus.repositories.ShopRepository
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The program's start: the manifest's Application, as Android runs it. */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun startSetsInstanceKoinModulesReceiverAndSubscribers() {
        val app = RuntimeEnvironment.getApplication()
        assertSame(app, App.instance)

        val koin = GlobalContext.get()
        assertNotNull(koin.get<NavigationManager>())
        assertNotNull(koin.get<GlobalPreferences>())
        assertNotNull(koin.get<ShopRepository>())

        assertTrue(shadowOf(app).registeredReceivers.any { it.broadcastReceiver is BatteryLevelReceiver })
        val subscribers = ActivityLifeCycleObserver::class.java.getDeclaredField("subscribers")
                .apply { isAccessible = true }.get(ActivityLifeCycleObserver) as Set<*>
        assertTrue(subscribers.any { (it as WeakReference<*>).get() === RateMeDialogActivitySubscriber })
        assertTrue(Scout.tree().any { it is Scout.FileTree })
        // the log file that the log viewer shows: an info line with its letter
        Scout.i("AppTest", "started")
        assertTrue(Scout.logsDir(app).listFiles()!!.any { it.readText().contains(" I/AppTest: started") })
    }
}
