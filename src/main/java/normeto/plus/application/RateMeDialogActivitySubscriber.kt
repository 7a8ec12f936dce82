/*
 * Shows the rate-me dialog two seconds after MainActivity resumes and cancels the pending show if
 * it pauses first. onResume and onPause share the main-looper handler and the task field, so
 * removeCallbacks gets the Runnable that was posted.
 */
package normeto.plus.application

import android.os.Handler
import android.os.Looper
import com.dorteza.android.common.ActivityLifeCycleObserver
import com.dorteza.android.common.activities.ObservingActivity
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import normeto.plus.activities.main.MainActivity
import normeto.plus.dialogs.rateMeDialog.RateMeDialog

object RateMeDialogActivitySubscriber : ActivityLifeCycleObserver.LifecycleSubscriber {

    private val TIMEOUT = TimeUnit.SECONDS.toMillis(2)
    private var task: Runnable? = null
    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    override fun onResume(activity: ObservingActivity) {
        if (!isMainActivity(activity) || !RateMeDialog.isEnabled(activity)) return

        try {
            val weakReferenceActivity = WeakReference(activity)

            // The task holds the activity only weakly, so the delayed post does not keep it alive;
            // if it has been collected, nothing is shown.
            task = Runnable {
                weakReferenceActivity.get()?.apply {
                    RateMeDialog.tryShow(this)
                }
            }

            handler.postDelayed(task!!, TIMEOUT)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    override fun onPause(activity: ObservingActivity) {
        if (!isMainActivity(activity)) return

        task?.apply {
            try {
                handler.removeCallbacks(this)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    /**
     * Exact class comparison, so subclasses of MainActivity do not match.
     */
    private fun isMainActivity(activity: ObservingActivity) =
            activity.javaClass == MainActivity::class.java
}
