package normeto.plus.application

import android.app.Application
import android.content.Intent
import android.content.IntentFilter
import com.dorteza.android.common.ActivityLifeCycleObserver
import com.dorteza.android.utils.IdentifierTools
import normeto.plus.rebirth.di.appModule
import normeto.plus.storage.ClientAppProperties
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import utils.PrevilegChecker

/**
 * The process-wide start of the app, run by [App.onCreate]: the Koin container with the app's
 * modules, the rate-me dialog subscriber, the battery level receiver and the tester/developer
 * check of this device.
 */
open class AppInitializer : Application() {

    override fun onCreate() {
        super.onCreate()

        startKoin {
            androidContext(this@AppInitializer)
            modules(appModule)
        }

        ActivityLifeCycleObserver.subscribe(RateMeDialogActivitySubscriber)
        // ACTION_BATTERY_CHANGED is sticky and reaches only receivers registered in code.
        registerReceiver(BatteryLevelReceiver(), IntentFilter(Intent.ACTION_BATTERY_CHANGED))

        PrevilegChecker.init(IdentifierTools.init(this), ClientAppProperties.testDevicesSet, emptySet())
    }
}
