package normeto.plus.coroutines

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

/**
 * A main-thread coroutine scope that screens, view models and services take by delegation
 * (`MainCoroutineScope by implementation(TAG)`). Jobs can be tied to a lifecycle event with
 * [cancelOn] once the scope is attached to a lifecycle; [cancelJobs] stops the running jobs and
 * keeps the scope usable, [cancelScope] ends the scope.
 */
interface MainCoroutineScope : CoroutineScope {
    /**
     * Called from a lifecycle owner's own constructor: `attachCoroutineScopeToLifecycle()`.
     */
    fun LifecycleOwner.attachCoroutineScopeToLifecycle(owner: LifecycleOwner = this)

    /**
     * Cancels the job the next time the attached lifecycle reaches the event.
     */
    fun Job.cancelOn(event: Lifecycle.Event): Job

    fun cancelJobs()

    fun cancelScope()
}

fun implementation(tag: String): MainCoroutineScope = MainCoroutineScopeImpl(tag)

private class MainCoroutineScopeImpl(private val tag: String) : MainCoroutineScope {
    private val job = SupervisorJob()
    private var attachedLifecycle: Lifecycle? = null

    override val coroutineContext: CoroutineContext =
        Dispatchers.Main + job + CoroutineName(tag) + CoroutineExceptionHandler { _, throwable ->
            Log.e(tag, "coroutine failed", throwable)
        }

    override fun LifecycleOwner.attachCoroutineScopeToLifecycle(owner: LifecycleOwner) {
        attachedLifecycle = owner.lifecycle
    }

    override fun Job.cancelOn(event: Lifecycle.Event): Job {
        val lifecycle = attachedLifecycle ?: throw IllegalStateException("$tag: the scope is not attached to a lifecycle")
        val observer = object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, happened: Lifecycle.Event) {
                if (happened == event) {
                    lifecycle.removeObserver(this)
                    cancel()
                }
            }
        }
        lifecycle.addObserver(observer)
        invokeOnCompletion { Dispatchers.Main.dispatch(job) { lifecycle.removeObserver(observer) } }
        return this
    }

    override fun cancelJobs() = job.cancelChildren()

    override fun cancelScope() = job.cancel()
}
