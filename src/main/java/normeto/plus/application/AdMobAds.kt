/*
 * Rate-limits ad display by elapsed time and by a call counter, and acts only while the cached
 * access level allows ads.
 */
package normeto.plus.application

import com.dorteza.android.common.ActivityLifeCycleObserver
import java.util.concurrent.TimeUnit
import normeto.plus.storage.ClientAppProperties
import normeto.plus.storage.MemoryCache

object AdMobAds : ActivityLifeCycleObserver.LifecycleSubscriber {
    const val TAG = "AdMobAds"

    private const val AD_UNIT_ID = "ADMOB_AD_UNIT_ID_PLACEHOLDER"
    private const val APP_ID = "ADMOB_APP_ID_PLACEHOLDER"

    private val minTime = TimeUnit.SECONDS.toMillis(30)

    private var lastTime: Long = 0
    private var counter: Int = 1

    private val maxCounter: Int get() =
            ClientAppProperties.adsFrequency.let { if (it <= 3) 3 else it }

    /**
     * A null anywhere in the chain counts as enabled; only an explicit false turns ads off.
     */
    private val isAdsEnabled get(): Boolean = MemoryCache.userAccessLevelProperties
        ?.accessLevelProperties?.isShowAds != false

    fun show() {
        if (!isAdsEnabled) return

        val time = System.currentTimeMillis()

        if (time - lastTime < minTime) return

        // Counter starts at 1 and maxCounter is never below 3: with adsFrequency 2, the third call
        // tries to show, and a success resets counter to 0.
        if (counter >= maxCounter) {
            if (showImmediately()) {
                counter = 0
                lastTime = time
            }
        } else {
            counter++
        }
    }

    private fun showImmediately(): Boolean {
        return false
    }
}
