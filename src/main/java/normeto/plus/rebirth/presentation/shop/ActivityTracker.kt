/*
 * Holds whichever installed activity is currently resumed: the observer that install adds sets it
 * on resume and clears it on pause.
 */
package normeto.plus.rebirth.presentation.shop

import androidx.appcompat.app.AppCompatActivity

object ActivityTracker {

    @Volatile
    var activity: AppCompatActivity? = null
        private set

    @JvmStatic
    fun install(activity: AppCompatActivity) {
        activity.lifecycle.addObserver(
            LifecycleDelegateObserver(
                onResume = { this.activity = activity },
                onPause = { this.activity = null }
            )
        )
    }

    fun use(block: AppCompatActivity.() -> Unit) {
        // Does nothing when no activity is resumed.
        activity?.let { block(it) }
    }
}
