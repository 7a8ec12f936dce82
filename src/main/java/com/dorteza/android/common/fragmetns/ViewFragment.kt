/*
 * A base fragment that builds its content in code and wraps it in a centered, full-size
 * FrameLayout. It can show a placeholder view first and swap in the real content later with fades.
 * onCreateView calls createView and then initViews, builds the wrapper and adds either the content
 * or the placeholder. onViewCreated schedules the swap on the activity's handler. onDestroyView
 * sets isDestroyed and drops all three views, so pending callbacks stop early. Inflation and
 * snackbar helpers pass through to the hosting ViewActivity.
 */
package com.dorteza.android.common.fragmetns

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.dorteza.android.common.ViewContext
import com.dorteza.android.common.ViewInflater
import com.dorteza.android.common.activities.ViewActivity

import java.util.concurrent.atomic.AtomicInteger

abstract class ViewFragment : Fragment() {

    companion object {
        private const val PRELOADING_ANIM_DURATION_IN = 180L
        private const val PRELOADING_ANIM_DURATION_OUT = 100L

        const val PRELOAD_TIMEOUT_MILLIS = 600L

        const val DEFAULT_SNACKBAR_TIMEOUT_MILLIS = 4000L

        const val TAG = "ViewFragment"

        /**
         * All instances share one counter, so ids keep rising across fragments: the first wrapper
         * gets 1, the next gets 2.
         */
        private val idGenerator: AtomicInteger by lazy { AtomicInteger() }

        fun generateViewId(): Int {
            return idGenerator.incrementAndGet()
        }
    }

    private var isDestroyed = false

    private var preloadingView: View? = null
    var rootView: View? = null
        private set
    var rootViewWrapper: FrameLayout? = null
    private set

    /**
     * The result of usePreloading() is stored here in onCreateView, so onDestroyView can reset it
     * to false and stop the scheduled swap.
     */
    private var usePreloading: Boolean = false

    /**
     * This starts true and becomes false only while a placeholder is shown. It turns true again
     * when the content's fade-in ends.
     */
    var isPreloadingDone = true
        private set

    open fun usePreloading(): Boolean = false

    val activityLayoutInflater: LayoutInflater get() = this.activity!!.layoutInflater

    /**
     * This throws TypeCastException when no activity is attached. A host that is not a
     * ViewActivity fails at the cast itself.
     */
    val viewActivity: ViewActivity get() = this.activity as ViewActivity?
            ?: throw TypeCastException("null cannot be cast to non-null type com.dorteza.android.common.activities.ViewActivity")

    val theme: Resources.Theme get() = viewActivity.theme

    fun inflate(res: Int): View {
        return inflate(res, null)
    }

    fun inflate(res: Int, vg: ViewGroup?): View {
        return viewActivity.inflate(res, vg)
    }

    fun inflate(res: Int, vg: ViewGroup?, style: Int): View {
        return viewActivity.inflate(res, vg, style)
    }

    fun showSnackbar(id: Int): Boolean {
        return viewActivity.showSnackbar(id)
    }

    fun showSnackbar(id: Int, timeout: Long): Boolean {
        return viewActivity.showSnackbar(id, timeout)
    }

    fun showSnackbar(msg: CharSequence): Boolean {
        return viewActivity.showSnackbar(msg)
    }

    fun showSnackbar(msg: CharSequence, timeout: Long): Boolean {
        return viewActivity.showSnackbar(msg, timeout)
    }

    /**
     * The view is looked up and action runs on the first read of value, not when the Lazy is made.
     * It must therefore be read only while rootView is set.
     */
    fun <T : View> findLazy(id: Int, action: (T) -> Unit): Lazy<Unit> {
        return lazy { action(find<T>(id)) }
    }

    fun <T : View> findLazy(id: Int): Lazy<T> {
        return lazy { find<T>(id) }
    }

    fun <T : View> find(id: Int): T {
        // rootView!! throws before onCreateView and after onDestroyView. An id with no match
        // throws TypeCastException. The cast to T is unchecked, so a wrong type only fails where
        // the caller uses the view.
        return rootView!!.findViewById<View>(id) as T? ?: throw TypeCastException("null cannot be cast to non-null type T")
    }

    open fun createView(): View {
        return View(this.activity)
    }

    open fun createPreloadingView(): View {
        return View(this.activity)
    }

    protected open fun initViews(view: View) {

    }

    /**
     * With the default 500 ms, the 100 ms fade-out and the 180 ms fade-in, the content is fully
     * visible about 780 ms after onViewCreated.
     */
    open fun preloadTimeoutMillis(): Long {
        return 500
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        super.onCreateView(inflater, container, savedInstanceState)

        usePreloading = usePreloading()
        isDestroyed = false

        rootView = createView()
        // initViews runs while the content has no parent yet.
        initViews(rootView!!)

        rootViewWrapper = FrameLayout(this.activity!!).apply {
            id = generateViewId()
            val width = FrameLayout.LayoutParams.MATCH_PARENT
            val height = FrameLayout.LayoutParams.MATCH_PARENT
            layoutParams = FrameLayout.LayoutParams(width, height).apply {
                gravity = Gravity.CENTER
            }
        }

        if (usePreloading) {
            isPreloadingDone = false
            rootView!!.visibility = View.GONE
            // The content stays hidden and detached. Its own width and height carry over into
            // FrameLayout params, and MATCH_PARENT is used when it has no params.
            rootView!!.layoutParams = FrameLayout.LayoutParams(rootView!!.layoutParams?.width ?: ViewGroup.LayoutParams.MATCH_PARENT,
                    rootView!!.layoutParams?.height ?: ViewGroup.LayoutParams.MATCH_PARENT)
                    .apply {
                        gravity = Gravity.CENTER
                    }

            preloadingView = createPreloadingView().apply {
                visibility = View.VISIBLE
                // The placeholder keeps its own size, or WRAP_CONTENT when it has none, and is
                // centered in the wrapper.
                layoutParams = FrameLayout.LayoutParams(layoutParams?.width
                        ?: ViewGroup.LayoutParams.WRAP_CONTENT, layoutParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT)
                        .apply { gravity = Gravity.CENTER }
            }
            rootViewWrapper!!.addView(preloadingView)
        } else {
            rootViewWrapper!!.addView(rootView)
        }

        return rootViewWrapper
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (usePreloading) {
            val rootView = rootView!!
            val preloadingView = preloadingView!!
            // After the timeout, fade the placeholder out and swap the real content in
            viewActivity.handler.postDelayed({
                // The view may have been destroyed or rebuilt during the delay. Comparing against
                // the captured rootView makes a callback left over from an earlier view do
                // nothing.
                if (isDestroyed || !usePreloading || this.rootView !== rootView) return@postDelayed

                preloadingView
                        .animate()
                        .setDuration(PRELOADING_ANIM_DURATION_OUT)
                        .alpha(0.0f)
                        .withEndAction {
                            val wrapper = rootViewWrapper
                            // The same check is repeated because the view can be torn down during
                            // the 100 ms fade-out.
                            if (isDestroyed || wrapper == null || this.rootView !== rootView) return@withEndAction

                            wrapper.removeView(preloadingView)
                            // The content starts fully transparent so the fade-in runs from 0 to
                            // 1.
                            rootView.alpha = 0.0f
                            rootView.visibility = View.VISIBLE
                            wrapper.addView(rootView)
                            rootView
                                    .animate()
                                    .setDuration(PRELOADING_ANIM_DURATION_IN)
                                    .alpha(1.0f)
                                    .withEndAction { isPreloadingDone = true }
                        }

            }, preloadTimeoutMillis())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The fields set to null below make the identity and null guards in the posted callbacks
        // return without touching removed views.
        isDestroyed = true

        usePreloading = false

        preloadingView?.animation?.cancel()
        preloadingView?.clearAnimation()
        preloadingView = null

        rootView?.animation?.cancel()
        rootView?.clearAnimation()
        rootView = null

        rootViewWrapper?.animation?.cancel()
        rootViewWrapper?.clearAnimation()
        rootViewWrapper = null
    }

    val isRootViewNull : Boolean get() = rootView == null

    val isRootViewNotNull : Boolean get() = rootView != null

    /**
     * Each read builds a new ViewContext. Its context getter throws when the fragment is detached,
     * and its inflater inflates with no parent.
     */
    val viewContext: ViewContext get() {

        return object : ViewContext {
            override val context: Context get() = this@ViewFragment.context!!
            override val viewInflater: ViewInflater get() = object : ViewInflater {
                override fun inflate(id: Int): View {
                    return this@ViewFragment.inflate(id)
                }
            }

            override val theme: Resources.Theme
                get() = this@ViewFragment.theme
        }
    }
}
