/*
 * Opens Twitter profiles and Telegram channels from the current activity. It prefers the native
 * app when its package is found and falls back to a web URL otherwise. Each step goes through
 * safely, so failures become null and are swallowed rather than thrown.
 */
package utils

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

import com.dorteza.android.ContextProvider
import com.dorteza.android.common.ActivityLifeCycleObserver
import com.dorteza.android.common.activities.ObservingActivity

object SocialMediaTools {

    const val TWITTER_APP_PACKAGE = "com.twitter.android"
    const val TELEGRAM_APP_PACKAGE = "org.telegram.messenger"

    const val TAG = "SocialMediaTools"

    @JvmStatic
    private fun isAppInstalled(packageName: String): Boolean
            = useActivity { activity ->
        safely { activity.packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES) != null }
                ?: false
    } ?: false

    fun openTwitterProfile(name: String) {
        // When there is no current activity, nothing is opened. If startActivity fails, the
        // failure is silently ignored.
        useActivity { activity ->
            safely { activity.startActivity(getTwitterOpenProfileIntent(name)) }
        }
    }

    // Falls back to the web profile when the app is not installed
    private fun getTwitterOpenProfileIntent(name: String) = safely {
        // getPackageInfo throws when the package is absent, which makes safely return null and
        // selects the web URL.
        ContextProvider.context.packageManager.getPackageInfo(TWITTER_APP_PACKAGE, 0)
        getActionViewIntent("twitter://user?screen_name=$name")
    } ?: getActionViewIntent("https://twitter.com/#!/$name")

    fun openTelegramChanel(name: String) {
        useActivity { activity ->
            safely { activity.startActivity(getTelegramOpenChannelIntent(name)) }
        }
    }

    private fun getTelegramOpenChannelIntent(name: String) =
        if (name.startsWith("http"))
            getActionViewIntent(name)
        else safely {
            ContextProvider.context.packageManager.getPackageInfo(TELEGRAM_APP_PACKAGE, 0)
            getActionViewIntent("tg://resolve?domain=$name")
        } ?: getActionViewIntent("http://www.telegram.me/$name")

    private fun getActionViewIntent(url: String) =
        Uri.parse(url).let { uri ->
            Intent(Intent.ACTION_VIEW, uri)
        }

    private fun <T> useActivity(block: (ObservingActivity) -> T) =
        ActivityLifeCycleObserver.currentActivity?.let {
            block(it)
        }

    private inline fun <T> safely(block: () -> T): T? =
        try { block() } catch (ex: Throwable) { null }

}
