/*
 * Schedules work on the main thread through one lazily created Handler bound to the main looper.
 */
package utils

import android.os.Handler
import android.os.Looper

object UIThread {

    private val handler by lazy {
        Handler(Looper.getMainLooper())
    }

    fun post(action: () ->Unit) {
        post(Runnable(action))
    }

    fun post(runnable: Runnable) {
        handler.post(runnable)
    }

    fun post(runnable: Runnable, delay: Long) = postDelayed(delay, runnable)

    fun postDelayed(delay: Long, runnable: Runnable) {
        handler.postDelayed(runnable, delay)
    }

    fun postDelayed(delay: Long, action: () -> Unit) =
        postDelayed(delay, Runnable(action))

    /**
     * Removes only pending posts of this exact Runnable. The lambda overloads wrap each action in
     * a new Runnable, so those posts cannot be cancelled here.
     */
    fun cancel(runnable: Runnable) {
        handler.removeCallbacks(runnable)
    }

}
