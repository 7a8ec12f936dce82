/*
 * Passes a lifecycle's resume and pause events to the two lambdas given at construction, using
 * annotation-based observer methods.
 */
package normeto.plus.rebirth.presentation.shop

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class LifecycleDelegateObserver(
    private val onResume: () -> Unit,
    private val onPause: () -> Unit
) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        onResume.invoke()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        onPause.invoke()
    }
}
