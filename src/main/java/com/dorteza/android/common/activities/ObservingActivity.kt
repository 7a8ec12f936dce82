package com.dorteza.android.common.activities

import android.content.res.Resources
import android.os.Bundle
import com.dorteza.android.common.ActivityLifeCycleObserver
import com.dorteza.android.common.ActivityLifeCycleObserver.ActivityState
import com.dorteza.android.common.fragmetns.ObservingFragment
import kotlin.properties.Delegates

/**
 * base activity that reports each lifecycle callback to [ActivityLifeCycleObserver] and passes it
 * on to its hosted views
 */
abstract class ObservingActivity : ViewActivity() {

    abstract class HostedView {

        /**
         * These are set by registerHostedView; reading one before that throws IllegalStateException.
         */
        var activity: ObservingActivity by Delegates.notNull<ObservingActivity>()
            internal set

        var theme: Resources.Theme by Delegates.notNull()
            internal set

        open fun onCreate() {
            // Do nothing
        }

        open fun onStart() {
            // Do nothing
        }

        open fun onResume() {
            // Do nothing
        }

        open fun onPause() {
            // Do nothing
        }

        open fun onStop() {
            // Do nothing
        }

        open fun onDestroy() {
            // Do nothing
        }
    }

    /**
     * Set when the activity is finished because it may not be shown.
     */
    var isCanceled = false

    private val hostedViews = LinkedHashSet<HostedView>()

    private var state = ActivityState.NONE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        moveTo(ActivityState.CREATED, ActivityLifeCycleObserver::onActivityCreate, HostedView::onCreate)
    }

    override fun onStart() {
        super.onStart()
        moveTo(ActivityState.STARTED, ActivityLifeCycleObserver::onActivityStart, HostedView::onStart)
    }

    override fun onResume() {
        super.onResume()
        moveTo(ActivityState.RESUMED, ActivityLifeCycleObserver::onActivityResume, HostedView::onResume)
    }

    override fun onPause() {
        super.onPause()
        moveTo(ActivityState.PAUSED, ActivityLifeCycleObserver::onActivityPause, HostedView::onPause)
    }

    override fun onStop() {
        super.onStop()
        moveTo(ActivityState.STOPPED, ActivityLifeCycleObserver::onActivityStop, HostedView::onStop)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hosted views go first, so the observer's subscribers see them destroyed.
        state = ActivityState.DESTROYED
        hostedViews.forEach { it.onDestroy() }
        hostedViews.clear()
        ActivityLifeCycleObserver.onActivityDestroy(this)
    }

    private fun moveTo(newState: ActivityState, report: (ObservingActivity) -> Unit, hosted: HostedView.() -> Unit) {
        state = newState
        report(this)
        hostedViews.forEach { it.hosted() }
    }

    override fun onBackPressed() {
        ActivityLifeCycleObserver.onActivityBackPressed(this)
        super.onBackPressed()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        ActivityLifeCycleObserver.onActivitySavedInstanceState(this, outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        ActivityLifeCycleObserver.onActivityRestoredInstanceState(this, savedInstanceState)
    }

    /**
     * A view added later is replayed up to the activity's current state; adding it twice does
     * nothing.
     */
    fun registerHostedView(view: HostedView) {
        if (!hostedViews.add(view)) return
        view.activity = this
        view.theme = theme
        // Replay the lifecycle events the activity has already gone through
        val passed = when (state) {
            ActivityState.CREATED -> 1
            ActivityState.STARTED -> 2
            ActivityState.RESUMED -> 3
            ActivityState.PAUSED -> 4
            ActivityState.STOPPED -> 5
            else -> 0
        }
        listOf(view::onCreate, view::onStart, view::onResume, view::onPause, view::onStop)
            .take(passed)
            .forEach { it() }
    }

    // Fragment lifecycle hooks, called by ObservingFragment

    open fun onFragmentCreateView(fragment: ObservingFragment) {}

    open fun onFragmentViewCreated(fragment: ObservingFragment) {}

    open fun onFragmentStart(fragment: ObservingFragment) {}

    open fun onFragmentResume(fragment: ObservingFragment) {}

    open fun onFragmentPause(fragment: ObservingFragment) {}

    open fun onFragmentStop(fragment: ObservingFragment) {}

    open fun onFragmentDestroyView(fragment: ObservingFragment) {}
}
