/*
 * Activities report their lifecycle events through the onActivity* calls. The observer records the
 * last reported state, keeps a weak reference to the current activity, and forwards each event to
 * weakly held subscribers. Create always replaces the reference. Start and resume replace it only
 * when a different activity is held. Destroy clears it only when the destroyed activity is the
 * held one, so a late destroy of an older activity leaves a newer one in place. Each notification
 * also posts a pass to the main-thread handler that prunes subscribers whose targets were
 * collected.
 */
package com.dorteza.android.common

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.dorteza.android.common.activities.ObservingActivity
import java.lang.ref.Reference
import java.lang.ref.WeakReference

object ActivityLifeCycleObserver {

    const val TAG = "ActivityLifeCycleObserver"

    /**
     * This is null before the first create and after the held activity is destroyed. Being weak,
     * it does not keep the activity alive.
     */
    private var activityReference: Reference<ObservingActivity>? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * WeakReference does not override equals, so the set compares reference objects by identity
     * rather than by the subscribers they point to.
     */
    private val subscribers = HashSet<WeakReference<LifecycleSubscriber>>()
    private val activityLock = Object()

    var isLogsEnabled = false

    /**
     * This is the last event reported by any activity, not necessarily by the one currently held.
     */
    var state: ActivityState = ActivityState.NONE
        private set

    val currentActivity: ObservingActivity?
        get() {
            // Main-thread callers read the reference directly. Other threads read it under
            // activityLock, the same lock that guards every write.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                return activityReference?.get()
            } else {
                synchronized(activityLock) {
                    return activityReference?.get()
                }
            }
        }

    fun useActivity(block: (ObservingActivity) -> Unit) {
        // The block runs only when an activity is held and not yet collected; otherwise nothing
        // happens.
        currentActivity?.let { block(it) }
    }

    fun onActivityCreate(activity: ObservingActivity) {
        if (isLogsEnabled) Log.d(TAG, "onActivityCreate: $activity")
        state = ActivityState.CREATED
        fillReference(activity)
        notifyOnCreate(activity)
    }

    fun onActivityStart(activity: ObservingActivity) {
        if (isLogsEnabled) Log.d(TAG, "onActivityStart: $activity")
        state = ActivityState.STARTED
        // The reference is refilled only when a different activity is held or none is, for example
        // when returning to an activity after another was created on top of it.
        tryFillReference(activity)
        notifyOnStart(activity)
    }

    fun onActivityResume(activity: ObservingActivity) {
        if (isLogsEnabled) Log.d(TAG, "onActivityResume: $activity")
        state = ActivityState.RESUMED
        tryFillReference(activity)
        notifyOnResume(activity)
    }

    fun onActivityPause(activity: ObservingActivity) {
        if (isLogsEnabled) Log.d(TAG, "onActivityPause: $activity")
        state = ActivityState.PAUSED
        notifyOnPause(activity)
    }

    fun onActivityStop(activity: ObservingActivity) {
        if (isLogsEnabled) Log.d(TAG, "onActivityStop: $activity")
        state = ActivityState.STOPPED
        notifyOnStop(activity)
    }

    fun onActivityDestroy(activity: ObservingActivity) {
        if (isLogsEnabled) Log.d(TAG, "onActivityDestroy: $activity")
        state = ActivityState.DESTROYED
        notifyOnDestroy(activity)
        // The reference is cleared after notifying, so a subscriber reading currentActivity inside
        // onDestroy still gets this activity.
        tryClearReference(activity)
    }

    fun onActivityBackPressed(activity: ObservingActivity) {
    }

    fun onActivityRestoredInstanceState(activity: ObservingActivity, outBundle: Bundle?) {
    }

    fun onActivitySavedInstanceState(activity: ObservingActivity, bundle: Bundle?) {
    }

    private fun tryFillReference(activity: ObservingActivity) {
        if (!checkReference(activity)) fillReference(activity)
    }

    private fun tryClearReference(activity: ObservingActivity) {
        if (checkReference(activity)) clearReference()
    }

    /**
     * This is an identity check; it is false when the reference is null or its target was
     * collected.
     */
    private fun checkReference(activity: ObservingActivity) =
        activityReference?.get() === activity

    private fun fillReference(activity: ObservingActivity) {
        synchronized(activityLock) {
            activityReference?.clear()
            activityReference = WeakReference(activity)
        }
    }

    private fun clearReference() {
        synchronized(activityLock) {
            activityReference?.clear()
            activityReference = null
        }
    }

    private fun notifyOnCreate(activity: ObservingActivity) {
        // Iterating a copy lets a subscriber subscribe or unsubscribe during its callback without
        // a ConcurrentModificationException.
        subscribers.toList().forEach { it.get()?.onCreate(activity) }
        clean()
    }

    private fun notifyOnStart(activity: ObservingActivity) {
        subscribers.toList().forEach { it.get()?.onStart(activity) }
        clean()
    }

    private fun notifyOnResume(activity: ObservingActivity) {
        subscribers.toList().forEach { it.get()?.onResume(activity) }
        clean()
    }

    private fun notifyOnPause(activity: ObservingActivity) {
        subscribers.toList().forEach { it.get()?.onPause(activity) }
        clean()
    }

    private fun notifyOnStop(activity: ObservingActivity) {
        subscribers.toList().forEach { it.get()?.onStop(activity) }
        clean()
    }

    private fun notifyOnDestroy(activity: ObservingActivity) {
        subscribers.toList().forEach { it.get()?.onDestroy(activity) }
        clean()
    }

    // Drops collected subscriber references later on the main thread
    private fun clean() {
        handler.post(::cleanSubscriptions)
    }

    private fun cleanSubscriptions() {
        // The set is rebuilt from the entries whose targets are alive; for example, three entries
        // with one collected leave two.
        val alive = subscribers.filter { it.get() != null }
        subscribers.clear()
        subscribers.addAll(alive)
    }

    fun subscribe(subscriber: LifecycleSubscriber) {
        // Each call adds a new reference object, so subscribing the same object twice stores two
        // entries and delivers every event to it twice.
        subscribers.add(WeakReference(subscriber))
    }

    fun unsubscribe(subscriber: LifecycleSubscriber) {
        // The match is by referent identity, since the set's own equality cannot find the entry.
        // Only the first match is removed.
        val exists = subscribers.find { it.get() === subscriber }
        if (exists != null) subscribers.remove(exists)
    }

    enum class ActivityState {
        NONE,
        CREATED,
        STARTED,
        RESUMED,
        PAUSED,
        STOPPED,
        DESTROYED
    }

    /**
     * Every callback has an empty default, so an implementer overrides only the events it needs.
     */
    interface LifecycleSubscriber {
        fun onCreate(activity: ObservingActivity) {}
        fun onStart(activity: ObservingActivity) {}
        fun onResume(activity: ObservingActivity) {}
        fun onPause(activity: ObservingActivity) {}
        fun onStop(activity: ObservingActivity) {}
        fun onDestroy(activity: ObservingActivity) {}
    }
}
