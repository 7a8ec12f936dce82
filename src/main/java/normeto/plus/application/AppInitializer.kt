package normeto.plus.application

import android.app.Application
import android.content.Intent
import android.content.IntentFilter
import android.webkit.CookieSyncManager
import com.dorteza.android.common.ActivityLifeCycleObserver
import com.torbelia.scout.Scout
import normeto.plus.NavigationRouter
import normeto.plus.rebirth.di.appModule
import normeto.plus.rebirth.di.ShopModuleDefinition
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.dsl.module

/**
 * The process-wide start of the app, run by [App.onCreate]: the Koin container with the app's
 * modules, the rate-me dialog subscriber, NavigationRouter's session guard, the battery level
 * receiver, the WebView cookie sync (the sign-in's
 * cookies reach the app's HTTP clients through it) and the log file that the log viewer shows.
 */
open class AppInitializer : Application() {

    override fun onCreate() {
        super.onCreate()

        startKoin {
            androidContext(this@AppInitializer)
            modules(appModule, module(moduleDeclaration = ShopModuleDefinition))
        }

        ActivityLifeCycleObserver.subscribe(RateMeDialogActivitySubscriber)
        // The session guard: screens that need a session go back to the launch screen without one.
        NavigationRouter.init()
        // ACTION_BATTERY_CHANGED is sticky and reaches only receivers registered in code.
        registerReceiver(BatteryLevelReceiver(), IntentFilter(Intent.ACTION_BATTERY_CHANGED))

        CookieSyncManager.createInstance(this)
        Scout.plant(Scout.FileTree(this))
    }
}
