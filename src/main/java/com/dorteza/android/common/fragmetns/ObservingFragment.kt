/*
 * Relays each fragment lifecycle callback to three places: the host ObservingActivity, the
 * registered Subscribers, and, through a built-in subscriber, the HostedView objects. Each
 * callback updates the recorded state, notifies the activity, then loops over the subscribers. A
 * HostedView added late has the events the fragment has already passed replayed from that recorded
 * state. When the view is destroyed, the hosted views get onDestroy and the set is emptied, so
 * they must be added again for the next view.
 */
package com.dorteza.android.common.fragmetns

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentManager
import com.dorteza.android.common.activities.ObservingActivity
import java.lang.ref.WeakReference
import kotlin.properties.Delegates

abstract class ObservingFragment : ViewFragment() {

    // region HostedView

    interface HostedViewExtentions {
        /**
         * The root that find searches, so it must already be inflated when find runs.
         */
        val rootView: View

        /**
         * The cast to T is unchecked, so a wrong type argument fails only where the result is
         * used.
         */
        fun <T : View?> find(@IdRes id: Int): T {
            return rootView.findViewById<View>(id) as T
        }

        /**
         * The lookup is deferred until the first read of value and then cached, so a property can
         * be declared before rootView exists.
         */
        fun <T : View?> findLazy(@IdRes id: Int): Lazy<T> {
            return lazy { find<T>(id) }
        }
    }

    /**
     * The fragment, activity, theme and managers are filled by addHostedView before any callback
     * runs; reading one before that throws IllegalStateException from Delegates.notNull.
     */
    abstract class HostedView {

        var fragment: ObservingFragment by Delegates.notNull<ObservingFragment>()
            internal set

        var activity: ObservingActivity by Delegates.notNull<ObservingActivity>()
            internal set

        var theme: Resources.Theme by Delegates.notNull()
            internal set

        var childFragmentManager: FragmentManager by Delegates.notNull<FragmentManager>()
            internal set

        var fragmentManager: FragmentManager by Delegates.notNull<FragmentManager>()
            internal set

        open fun onCreate() {
        }

        /**
         * Falls back to the no-argument onCreate, so subclasses that do not need saved state
         * override only that one.
         */
        open fun onCreate(bundle: Bundle) {
            onCreate()
        }

        open fun onSaveInstanceState(bundle: Bundle) {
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

    // endregion

    // region Subscriber

    interface Subscriber {

        fun onViewCreated(fragment: ObservingFragment) {
            // Do nothing
        }

        /**
         * By default the saved bundle is ignored and the call falls through to the one-argument
         * variant.
         */
        fun onViewCreated(fragment: ObservingFragment, bundle: Bundle) {
            onViewCreated(fragment)
        }

        fun onSaveInstanceState(bundle: Bundle) {
            // Do nothing
        }

        fun onStart(fragment: ObservingFragment) {
            // Do nothing
        }

        fun onResume(fragment: ObservingFragment) {
            // Do nothing
        }

        fun onPause(fragment: ObservingFragment) {
            // Do nothing
        }

        fun onStop(fragment: ObservingFragment) {
            // Do nothing
        }

        fun onDestroyView(fragment: ObservingFragment) {
            // Do nothing
        }
    }

    /*
     * Holds the subscriber weakly and forwards lifecycle events while it is still alive.
     */
    class WeakSubscriber(subscriber: Subscriber) : Subscriber {

        /**
         * Only a weak reference is kept, so a subscriber can be garbage collected while still in
         * the fragment's set; events after that are dropped silently.
         */
        private val delegateReference: WeakReference<Subscriber> = WeakReference(subscriber)

        fun get(): Subscriber? = delegateReference.get()

        override fun onViewCreated(fragment: ObservingFragment) {
            val subscriber = delegateReference.get()
            if (subscriber != null) {
                subscriber.onViewCreated(fragment)
            }
        }

        /**
         * The wrapped subscriber only ever receives the one-argument onViewCreated; the bundle
         * goes nowhere.
         */
        override fun onViewCreated(fragment: ObservingFragment, bundle: Bundle) {
            onViewCreated(fragment)
        }

        /**
         * Saved-state events are not passed on to the wrapped subscriber.
         */
        override fun onSaveInstanceState(bundle: Bundle) {}

        override fun onStart(fragment: ObservingFragment) {
            val subscriber = delegateReference.get()
            if (subscriber != null) {
                subscriber.onStart(fragment)
            }
        }

        override fun onResume(fragment: ObservingFragment) {
            val subscriber = delegateReference.get()
            if (subscriber != null) {
                subscriber.onResume(fragment)
            }
        }

        override fun onPause(fragment: ObservingFragment) {
            val subscriber = delegateReference.get()
            if (subscriber != null) {
                subscriber.onPause(fragment)
            }
        }

        override fun onStop(fragment: ObservingFragment) {
            val subscriber = delegateReference.get()
            if (subscriber != null) {
                subscriber.onStop(fragment)
            }
        }

        override fun onDestroyView(fragment: ObservingFragment) {
            val subscriber = delegateReference.get()
            if (subscriber != null) {
                subscriber.onDestroyView(fragment)
            }
        }

        /**
         * After clearing, every forward becomes a no-op, but the wrapper itself stays in the
         * fragment's set until removeSubscriber is called.
         */
        fun clear() {
            delegateReference.clear()
        }
    }

    // endregion

    enum class LifecycleState {
        /**
         * The constant order is not lifecycle order; only addHostedView reads these values. NONE
         * means no view has been created yet, and DESTROY means the last view was destroyed.
         */
        NONE, CREATE, DESTROY, START, STOP, PAUSE, RESUME
    }

    /**
     * Iteration follows insertion order, so the built-in subscriber added in init runs first.
     * Callbacks must not add or remove subscribers
     * while a loop over this set runs, or the iteration throws ConcurrentModificationException.
     */
    private val subscribers = LinkedHashSet<Subscriber>()

    /**
     * A HashSet, so hosted views are notified in no set order, and equals/hashCode decides what
     * counts as a duplicate.
     */
    private val hostedViews = HashSet<HostedView>()

    /**
     * The last lifecycle callback reached. addHostedView uses it to decide which events to replay.
     */
    private var state = LifecycleState.NONE

    /**
     * Cast again on every read; throws if the fragment has no activity or its activity is not an
     * ObservingActivity.
     */
    private val observingActivity: ObservingActivity
        get() = getActivity() as ObservingActivity

    /**
     * Registered in init, so it is the first entry in the subscriber set, and hosted views hear
     * each event before any other subscriber does.
     */
    init {
        val subscriber = object : Subscriber {
            override fun onViewCreated(fragment: ObservingFragment, bundle: Bundle) {
                for (hostedView in hostedViews) {
                    hostedView.onCreate(bundle)
                }
            }

            override fun onSaveInstanceState(bundle: Bundle) {
                for (hostedView in hostedViews) {
                    hostedView.onSaveInstanceState(bundle)
                }
            }

            override fun onViewCreated(fragment: ObservingFragment) {
                for (hostedView in hostedViews) {
                    hostedView.onCreate()
                }
            }

            override fun onDestroyView(fragment: ObservingFragment) {
                for (hostedView in hostedViews) {
                    hostedView.onDestroy()
                }
                // Emptied after onDestroy, so hosted views never outlive the view they were added
                // for; a new view starts with none.
                hostedViews.clear()
            }

            override fun onResume(fragment: ObservingFragment) {
                for (hostedView in hostedViews) {
                    hostedView.onResume()
                }
            }

            override fun onPause(fragment: ObservingFragment) {
                for (hostedView in hostedViews) {
                    hostedView.onPause()
                }
            }

            override fun onStart(fragment: ObservingFragment) {
                for (hostedView in hostedViews) {
                    hostedView.onStart()
                }
            }

            override fun onStop(fragment: ObservingFragment) {
                for (hostedView in hostedViews) {
                    hostedView.onStop()
                }
            }
        }
        addSubscriber(subscriber)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The superclass creates the view; the activity is told only after that and before
        // onViewCreated.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        observingActivity.onFragmentCreateView(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // State changes before anyone is notified, so a hosted view added from any of these
        // callbacks sees CREATE.
        state = LifecycleState.CREATE
        observingActivity.onFragmentViewCreated(this)
        // A restored fragment sends the bundle variant, which the built-in subscriber turns into
        // HostedView.onCreate(bundle).
        if (savedInstanceState != null) {
            for (subscriber in subscribers) {
                subscriber.onViewCreated(this, savedInstanceState)
            }
        } else {
            for (subscriber in subscribers) {
                subscriber.onViewCreated(this)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saving state does not change the recorded lifecycle state.
        for (subscriber in subscribers) {
            subscriber.onSaveInstanceState(outState)
        }
    }

    override fun onStart() {
        super.onStart()
        state = LifecycleState.START
        observingActivity.onFragmentStart(this)
        for (subscriber in subscribers) {
            subscriber.onStart(this)
        }
    }

    override fun onResume() {
        super.onResume()
        state = LifecycleState.RESUME
        observingActivity.onFragmentResume(this)
        for (subscriber in subscribers) {
            subscriber.onResume(this)
        }
    }

    override fun onPause() {
        super.onPause()
        state = LifecycleState.PAUSE
        observingActivity.onFragmentPause(this)
        for (subscriber in subscribers) {
            subscriber.onPause(this)
        }
    }

    override fun onStop() {
        super.onStop()
        state = LifecycleState.STOP
        observingActivity.onFragmentStop(this)
        for (subscriber in subscribers) {
            subscriber.onStop(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        state = LifecycleState.DESTROY
        observingActivity.onFragmentDestroyView(this)
        for (subscriber in subscribers) {
            subscriber.onDestroyView(this)
        }
    }

    /**
     * Null is ignored, and because the set rejects duplicates, adding the same subscriber twice
     * still gives one notification per event.
     */
    fun addSubscriber(subscriber: Subscriber?) {
        if (subscriber == null) {
            return
        }

        subscribers.add(subscriber)
    }

    fun removeSubscriber(subscriber: Subscriber?) {
        if (subscriber == null) {
            return
        }

        // Removing a subscriber that is not registered does nothing.
        subscribers.remove(subscriber)
    }

    fun addHostedView(view: HostedView) {
        // add returns false for a view already present, so re-adding it neither rebinds its
        // properties nor replays events.
        if (hostedViews.add(view)) {
            view.fragment = this
            view.activity = observingActivity
            view.childFragmentManager = this.childFragmentManager
            // Throws if the fragment is not attached to a FragmentManager.
            view.fragmentManager = this.fragmentManager!!
            view.theme = this.theme
            // Replay the lifecycle events the fragment has already gone through
            when (state) {
                LifecycleState.CREATE -> view.onCreate()
                LifecycleState.START -> {
                    view.onCreate()
                    view.onStart()
                }
                LifecycleState.RESUME -> {
                    view.onCreate()
                    view.onStart()
                    view.onResume()
                }
                // A paused fragment has passed through resume, so the new view gets onResume and
                // then onPause and stays in step with the fragment.
                LifecycleState.PAUSE -> {
                    view.onCreate()
                    view.onStart()
                    view.onResume()
                    view.onPause()
                }
                // For example, a view added after onStop receives onCreate, onStart, onResume,
                // onPause and onStop, in that order.
                LifecycleState.STOP -> {
                    view.onCreate()
                    view.onStart()
                    view.onResume()
                    view.onPause()
                    view.onStop()
                }
                else -> {
                    // Do nothing
                }
            }
        }
    }
}
