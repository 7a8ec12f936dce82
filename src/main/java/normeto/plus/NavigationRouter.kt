/*
 * Starts the app's screens and guards them through activity lifecycle callbacks. On first access,
 * the initializer subscribes to ActivityLifeCycleObserver. On create, start and resume, each
 * activity is checked. Screens that depend on session data are finished and replaced by
 * LaunchActivity when that data is incomplete, after a partial session reset. The start methods
 * build explicit intents, most of them tagged with the from_app extra that isFromApplication reads
 * back. resetSessionData tears down shared in-memory state and logs the client out.
 */
package normeto.plus

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.dorteza.android.common.ActivityLifeCycleObserver
import com.dorteza.android.common.activities.ObservingActivity
import com.prinevo.neutrinosdk.server.workers.referral.data.Referral
import normeto.plus.activities.about.AboutActivity
import normeto.plus.activities.crystals.CrystalsActivity
import normeto.plus.activities.deceivers.DeceiversActivity
import normeto.plus.activities.energy.EnergyActivity
import normeto.plus.activities.launch.LaunchActivity
import normeto.plus.activities.main.MainActivity
import normeto.plus.activities.purchases.PurchasesActivity
import normeto.plus.activities.referralRewards.ReferralRewardsActivity
import normeto.plus.activities.settings.SettingsActivity
import normeto.plus.activities.settings.developers.DevelopersSettingsActivity
import normeto.plus.activities.termsOfService.TermsOfServiceActivity
import normeto.plus.backendWrapper.Client
import normeto.plus.mvp.CustomMvpStoreManager
import normeto.plus.rebirth.presentation.shop.ShopActivity
import normeto.plus.storage.MemoryCache
import normeto.plus.utils.FlagsPreferences
import normeto.plus.utils.ToastHelper
import utils.PrevilegChecker
import utils.cookie.WebkitCookieManagerProxy

object NavigationRouter {
    /**
     * Every read yields the FlagsPreferences object itself, used here as a key-value store for the
     * authentication flag.
     */
    private val flags: FlagsPreferences
        get() = FlagsPreferences

    /**
     * Intent extra keys written by the start methods; IS_FROM_APPLICATION_KEY is read back by
     * isFromApplication.
     */
    private val TARGET_ACTIVITY_CLASS_NAME_KEY = "target_activity"
    private val IS_FROM_APPLICATION_KEY = "from_app"

    /**
     * Runs once, on first access of the object, so the subscription is registered a single time
     * for the process.
     */
    init {
        ActivityLifeCycleObserver.subscribe(object : ActivityLifeCycleObserver.LifecycleSubscriber {

            // Applies the permission check first and then the data check, so a non-developer
            // opening developer settings throws before any other rule applies.
            private fun checkState(activity: Activity) {
                val isObservingActivity = activity is ObservingActivity
                if (isObservingActivity)
                    checkUserPermissions(activity as ObservingActivity)
                // Launch, developer settings, terms of service and about screens never need
                // session data, so they skip the data check.
                if (activity is LaunchActivity)
                    return
                if (activity is DevelopersSettingsActivity)
                    return
                if (activity is TermsOfServiceActivity)
                    return
                if (activity is AboutActivity)
                    return
                // These screens need loaded session data; any other activity type reaching this
                // point is left alone.
                if (activity is MainActivity ||
                        activity is CrystalsActivity ||
                        activity is EnergyActivity ||
                        activity is SettingsActivity ||
                        activity is ReferralRewardsActivity ||
                        activity is PurchasesActivity ||
                        activity is DeceiversActivity
                        ) {
                    if (NavigationRouter.isImportantDataAvailable())
                        return
                    // The activity is flagged as canceled before it finishes, so ObservingActivity
                    // code can tell this finish apart from a normal one.
                    if (isObservingActivity)
                        (activity as ObservingActivity).isCanceled = true
                    activity.finish()
                    // Passing false keeps the is_authenticated_before flag and the cookies, so
                    // only in-memory state is reset before relaunching.
                    NavigationRouter.resetSessionData(false)
                    NavigationRouter.startLaunchActivity(activity)
                }
            }

            // Only onCreate also runs checkPermissions; onStart and onResume repeat just the state
            // check.
            override fun onCreate(activity: ObservingActivity) {
                checkState(activity)
                checkPermissions(activity)
            }

            override fun onStart(activity: ObservingActivity) {
                checkState(activity)
            }

            override fun onResume(activity: ObservingActivity) {
                checkState(activity)
            }

            // Pause, stop and destroy run only the developer-rights check, never the data check or
            // a redirect.
            override fun onPause(activity: ObservingActivity) {
                checkUserPermissions(activity)
            }

            override fun onStop(activity: ObservingActivity) {
                checkUserPermissions(activity)
            }

            override fun onDestroy(activity: ObservingActivity) {
                checkUserPermissions(activity)
            }

            private fun checkPermissions(activity: ObservingActivity) {
                PrevilegChecker.forTester {}
            }

            // For a DevelopersSettingsActivity opened without developer rights, this shows a toast
            // and throws RuntimeException out of the lifecycle callback; every other activity
            // passes unchanged.
            private fun checkUserPermissions(activity: ObservingActivity) {
                if (activity is DevelopersSettingsActivity) {
                    if (!PrevilegChecker.isDeveloper) {
                        ToastHelper.showShort("Fuck you bitch!")
                        throw RuntimeException()
                    }
                }
                return
            }
        })
    }

    // Accessing the object is enough to run its initializer and subscribe to activity lifecycle events.
    fun init() {}

    @JvmOverloads
    fun resetSessionData(full: Boolean = true) {
        // A full reset also forgets earlier authentication and clears web cookies; a partial reset
        // keeps both.
        if (full) {
            flags["is_authenticated_before"] = false
            WebkitCookieManagerProxy.getInstance().clearAll()
        }

        // Client.logout runs last, after the MVP stores, Rx subscriptions, memory cache and
        // news-loading flag are cleared.
        CustomMvpStoreManager.getInstance().removeAllGlobal()
        RxSubscriptions.unsubscribeAll()
        MemoryCache.clear()
        RxClient.global.disableFlag("load_news")
        Client.logout()
    }

    fun startReferralsActivity(baseContext: Context) {
    }

    fun startReferralRewardsActivity(activity: Activity, referral: Referral) {
        val i = Intent(activity, ReferralRewardsActivity::class.java)
        // The referral travels as an extra keyed by the Referral class name.
        i.putExtra(Referral::class.java.name, referral)
        activity.startActivity(i)

    }


    enum class PurchasesScreen {
        DEFAULT,
        CRYSTALS,
        BOOSTS
    }

    @JvmOverloads
    fun startPurchasesActivity(baseContext: Context, screen: PurchasesScreen = PurchasesScreen.DEFAULT) {
        // The context must be an Activity, or the cast throws ClassCastException.
        ShopActivity.show(baseContext as Activity)
    }

    fun startGainCrystalsActivity(baseContext: Context) {
        val i = Intent(baseContext, CrystalsActivity::class.java)
        baseContext.startActivity(i)
    }

    fun startEnergyActivity(baseContext: Context) {
        val i = Intent(baseContext, EnergyActivity::class.java)
        i.putExtra(IS_FROM_APPLICATION_KEY, true)
        baseContext.startActivity(i)
    }

    fun startAboutUsActivity(baseContext: Context) {
        val i = Intent(baseContext, AboutActivity::class.java)
        i.putExtra(IS_FROM_APPLICATION_KEY, true)
        baseContext.startActivity(i)
    }

    fun startSettingsActivity(baseContext: Context) {
        val i = Intent(baseContext, SettingsActivity::class.java)
        i.putExtra(IS_FROM_APPLICATION_KEY, true)
        baseContext.startActivity(i)
    }

    fun startMainActivity(baseContext: Context) {
            val i = Intent(baseContext, MainActivity::class.java)
            // CLEAR_TASK together with NEW_TASK empties the current task, so MainActivity becomes
            // its root.
            i.addFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or
                            Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_TASK_ON_HOME)
            i.putExtra(TARGET_ACTIVITY_CLASS_NAME_KEY, MainActivity::class.java.name)
            i.putExtra(IS_FROM_APPLICATION_KEY, true)
        // Only the finish call is conditional: startActivity runs for every context, despite the
        // indentation.
        if (baseContext is LaunchActivity)
            baseContext.finish()
            baseContext.startActivity(i)
    }

    fun startIntroActivity(baseContext: Context) {
    }

    @JvmOverloads
    fun startLaunchActivity(baseContext: Context, withLaunchFragment: Boolean = true) {
        val i: Intent
        i = Intent(baseContext, LaunchActivity::class.java)
        i.action = Intent.ACTION_MAIN
        i.addCategory(Intent.CATEGORY_LAUNCHER)

        // Assigning flags replaces any existing ones; CLEAR_TASK with NEW_TASK leaves
        // LaunchActivity alone in a fresh task.
        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_CLEAR_TASK or
                Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_TASK_ON_HOME
        i.putExtra(TARGET_ACTIVITY_CLASS_NAME_KEY, LaunchActivity::class.java.name)
        i.putExtra(IS_FROM_APPLICATION_KEY, true)
        i.putExtra("with_launch_fragment", withLaunchFragment)
        // An observing activity finishes itself, so it does not stay behind the relaunched launch
        // screen.
        if (baseContext is ObservingActivity)
            baseContext.finish()
        baseContext.startActivity(i)
    }

    fun startDeveloperSettingsActivity(baseContext: Context) {

        // Non-developers get no feedback here; the call simply returns.
        if (!PrevilegChecker.isDeveloper) {
            return
        }

        val i: Intent
        i = Intent(baseContext, DevelopersSettingsActivity::class.java)

        // NO_HISTORY removes the screen from the back stack as soon as the user leaves it.
        i.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
        // This extra holds the Class object itself, which is Serializable, not the class-name
        // string used by the other start methods.
        i.putExtra(TARGET_ACTIVITY_CLASS_NAME_KEY, DevelopersSettingsActivity::class.java)
        i.putExtra(IS_FROM_APPLICATION_KEY, true)
        baseContext.startActivity(i)
    }

    /**
     * Returns true only when all of these hold: owner data has a non-empty short link, the session
     * has a positive user id, points, access-level properties and the daily tip are cached, and
     * the client is alive. For example, a session whose userId is 0 gives false.
     */
    fun isImportantDataAvailable(): Boolean {
        if (MemoryCache.ownerData != null &&

                MemoryCache.ownerData!!.shortLink != null) {

            if (TextUtils.isEmpty(MemoryCache.ownerData!!.shortLink)) {
                return false
            }

            if (Client.sessionData == null || Client.sessionData!!.userId <= 0) {
                return false
            }

            return if (MemoryCache.userPoints == null || MemoryCache.userAccessLevelProperties == null || MemoryCache.dailyTip == null) {
                false
            } else Client.isClientAlive

        } else
            return false
    }


    fun isFromApplication(intent: Intent): Boolean {
        if (intent.extras != null) {
            // getBoolean returns false when the key is absent, so an intent with extras but no
            // from_app flag counts as external.
            return intent.extras?.getBoolean(IS_FROM_APPLICATION_KEY) ?: false
        } else {
            return false
        }
    }

}
