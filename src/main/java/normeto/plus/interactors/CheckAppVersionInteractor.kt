/*
 * Asks the backend for app metadata and, when the remote version code exceeds this build's, may
 * start the update screen on the foreground activity, depending on the strategy. check runs the
 * request, holds the `checking` flag for its whole run, and returns Exists or None; errors other
 * than cancellation are logged and give None. tryCheck runs its body through fromUI. It returns
 * null while a check is running or within 24 hours of lastCheckTime, and otherwise delegates to
 * check. Both methods share the two volatile fields.
 */
package normeto.plus.interactors

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.dorteza.android.common.ActivityLifeCycleObserver
import com.torbelia.scout.Scout
import com.cyterix.updsys.UpdSysActivity
import com.prinevo.neutrinosdk.server.workers.common.getAppMeta.GetAppMetaResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import normeto.plus.backendWrapper.Client
import normeto.plus.coroutines.fromUI
import normeto.plus.coroutines.onUI
import normeto.plus.utils.unit
import org.koin.core.component.KoinComponent
import java.util.concurrent.TimeUnit

class CheckAppVersionInteractor internal constructor(private val client: Client) : KoinComponent {

  /**
   * Set for the whole of check and cleared in finally even on failure; tryCheck returns null while
   * it is set.
   */
  @Volatile private var checking = false

  /**
   * Epoch millis; starting at 0 lets the first tryCheck pass the 24-hour gate.
   */
  @Volatile private var lastCheckTime = 0L

  init {
    onUI {
      while (true) {
        delay(TimeUnit.HOURS.toMillis(12))
      }
    }
  }

  sealed class Result {
    /**
     * opened says whether the update screen was started; force mirrors the server's forceInstall.
     */
    data class Exists(val versionCode: Int, val versionName: String, val opened: Boolean, val force: Boolean) : Result()
    object None : Result()
  }

  /**
   * ALL opens the screen for any newer release, FORCE only when forceInstall is set, NONE never.
   */
  enum class CheckStrategy {
    ALL, FORCE, NONE
  }

  suspend fun check(strategy: CheckStrategy): Result {
    checking = true
    try {
      val result = client.getAppMetaSuspended()
      (when (result) {
        GetAppMetaResult.OK -> {
          val appMeta = result.appMeta
          Scout.i(TAG, "Получено AppMeta: $appMeta")
          val remoteCode = appMeta.versionCode
          // 334 is the version code of this build
          val newRelease = remoteCode > 334
          if (newRelease) {
            val activity = ActivityLifeCycleObserver.currentActivity
            // Without a resumed activity the release is ignored, None is returned and
            // lastCheckTime stays unchanged.
            if (activity != null && activity.lifecycle.currentState == Lifecycle.State.RESUMED) {
              // Example: remote code 340, strategy FORCE, forceInstall false gives Exists with
              // opened false.
              val opened = fromUI {
                when (strategy) {
                  CheckStrategy.FORCE -> {
                    if (appMeta.forceInstall) {
                      UpdSysActivity.start(activity as AppCompatActivity, activity.makeParams(
                          appMeta.appURL, appMeta.forceInstall, appMeta.versionCode,
                          appMeta.versionName, appMeta.appSize, appMeta.localizedDescription))
                      true
                    } else false
                  }
                  CheckStrategy.ALL -> {
                    UpdSysActivity.start(activity as AppCompatActivity, activity.makeParams(
                        appMeta.appURL, appMeta.forceInstall, appMeta.versionCode,
                        appMeta.versionName, appMeta.appSize, appMeta.localizedDescription))
                    true
                  }
                  else -> false
                }
              }
              // Recorded even when nothing was opened, so tryCheck then skips for 24 hours.
              lastCheckTime = System.currentTimeMillis()
              return Result.Exists(appMeta.versionCode, appMeta.versionName, opened, appMeta.forceInstall)
            }
          }
          Unit
        }
        GetAppMetaResult.NO_SUCH_CLIENT_APP -> Unit
      }).unit()
    } catch (e: CancellationException) {
      throw e
    } catch (e: Throwable) {
      Scout.e(TAG, "", e)
    } finally {
      checking = false
    }
    return Result.None
  }

  suspend fun tryCheck(strategy: CheckStrategy) = fromUI {
    if (checking) return@fromUI null
    val now = System.currentTimeMillis()
    // Example: last time at 10:00, a call at 20:00 the same day is 10 hours later, below 24, so
    // null.
    if (now - lastCheckTime < DELAY_BETWEEN_OPENS) return@fromUI null
    val result = check(strategy)
    if (result is Result.Exists && result.opened) {
      // Overwrites check's stored time with the time taken before the request started.
      lastCheckTime = now
    }
    return@fromUI result
  }

  companion object {
    private val TAG = "CheckAppVersionInteractor"
    private val DELAY_BETWEEN_OPENS = TimeUnit.HOURS.toMillis(24)
  }

}
