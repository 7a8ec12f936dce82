/*
 * Gates actions by string key: runOnce runs an action only the first time its key is used, and
 * runWithIntervalOnly runs it only when the given interval has passed since that key's last
 * recorded time. Both maps belong to one presenter instance, and updateIntervalTimeStamp restarts
 * a key's interval without running anything.
 */
package normeto.plus.mvp

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.MvpView
import java.util.HashMap
import java.util.HashSet

abstract class CustomMvpPresenter<V : MvpView>() :
    MvpPresenter<V>() {

    private val flags = HashMap<String, Boolean>()
    private val times = HashMap<String, Long>()


    fun runOnce(key: String, action:Runnable) {
        val isRun = flags["action_run_$key"]
        if (isRun != true) {
            // The flag is set before the action runs, so an action that throws is still treated as
            // run and is not retried.
            flags["action_run_$key"] = true
            action.run()
        }
    }

    fun runWithIntervalOnly(key: String, interval: Long, action:() -> Unit){
        runWithIntervalOnly(key, interval,  Runnable { action() })
    }

    fun runWithIntervalOnly(key: String, interval: Long, action:Runnable){
        val lastTime: Long? = times["action_last_time_$key"]

        val currentTime =  currentTimeMillis()

        // With interval 1000 and a last run at 5000, a call at 5999 is skipped and one at 6000
        // runs; a key never seen before always runs.
        if (lastTime == null || (currentTime - lastTime) >= interval) {
            times["action_last_time_$key"] = currentTime
            action.run()
        }
    }

    fun updateIntervalTimeStamp(key: String) {
        times["action_last_time_$key"] = currentTimeMillis()
    }

    companion object {

        @JvmStatic
        fun currentTimeMillis() = System.currentTimeMillis()
    }

    @JvmName("copyOf")
    internal fun <T> copy(set: HashSet<T>): HashSet<T> = set.copy()

    protected fun <T> HashSet<T>.copy(): HashSet<T> {
        return HashSet<T>().apply {
            addAll(this@copy)
        }
    }
}
