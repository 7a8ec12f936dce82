/*
 * Detects whether one fixed package was installed or removed since the last check by comparing a
 * stored boolean flag with the current install state. On a change it shows a developer-only toast
 * and queues the matching analytics call five seconds later on the main thread. It then saves the
 * new state, so the same change is reported once.
 */
package normeto.plus.analitica

import android.os.Handler
import android.os.Looper
import com.dorteza.android.ContextProvider
import normeto.plus.utils.FlagsPreferences
import normeto.plus.utils.ToastHelper
import utils.AppUtils
import utils.PrevilegChecker

object AnaliticaHelper {
    private const val IS_HAS_RUBOSS_APP_BEFORE = "is_has_ruboss_app_before"
    private const val PACKAGE_ASK_FAMOUS = "com.ruboss.meteor_boost"

    fun checkRubossApp() {
        // Defaults to false, so finding the package on the very first check counts as an install.
        val isThere = FlagsPreferences.getCustom("${IS_HAS_RUBOSS_APP_BEFORE}_$PACKAGE_ASK_FAMOUS", false)
        val isNow = AppUtils.isAppInstalled(PACKAGE_ASK_FAMOUS, ContextProvider.context)

        if (isThere xor isNow) {
            val handler = Handler(Looper.getMainLooper())
            if (isNow) {
                PrevilegChecker.forDeveloper {
                    ToastHelper.showLong("Предатель!!!")
                }
                handler.postDelayed({
                    Analitica.onInstallRubossApp()
                }, 5000)
            } else {
                PrevilegChecker.forDeveloper {
                    ToastHelper.showLong("Карсава!!!")
                }
                handler.postDelayed({
                    Analitica.onUninstallRubossApp()
                }, 5000)
            }

            FlagsPreferences.set("${IS_HAS_RUBOSS_APP_BEFORE}_$PACKAGE_ASK_FAMOUS", isNow)
        }
    }
}
