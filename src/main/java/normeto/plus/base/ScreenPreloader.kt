/*
 * Keeps a ViewAnimator on a progress view until a fixed timeout has passed after each fragment
 * resume, then switches to the content view or an empty-content view. init shows the progress view
 * and registers a fragment lifecycle subscriber. Each resume posts hideProgressTask on the main
 * looper after the timeout, and each pause cancels it. setState records the wanted state and
 * applies it at once only when no timeout is pending; otherwise the task applies the latest state
 * when it fires. destroy unregisters the subscriber and cancels the task.
 */
package normeto.plus.base

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ViewAnimator
import com.dorteza.android.common.fragmetns.ObservingFragment
import normeto.plus.base.fragments.BaseFragment

class ScreenPreloader(val viewAnimator: ViewAnimator,
                      val progressView: View,
                      val contentView: View,
                      val fragment: BaseFragment,
                      val timeout: Long) {
    var emptyContentView: View? = null
    private var isContentLoading = false
    var isContentShowed = false
    private var subscriber: ObservingFragment.Subscriber? = null

    private var handler: Handler = Handler(Looper.getMainLooper())

    private var state: State = State.CONTENT

    private val hideProgressTask = object : Runnable {
        override fun run() {
            // Does nothing unless a loading period is still active; clearing the flag lets later
            // setState calls switch views directly.
            if (!isContentLoading) return
            isContentLoading = false

            if (state == State.EMPTY_CONTENT) {
                showEmptyContentImmediately()
            } else {
                showContentImmediately()
            }
        }
    }

    enum class State {
        CONTENT,
        EMPTY_CONTENT
    }

    fun setState(state: State) {
        this.state = state

        if (!isContentLoading) {
            if (state == State.CONTENT) {
                showContentImmediately()
            } else {
                showEmptyContentImmediately()
            }
        }
    }

    private fun showContentImmediately() {
        // The empty view is taken out of the animator when content is shown;
        // showEmptyContentImmediately adds it back when it is needed again.
        if (emptyContentView != null) {
            val view = emptyContentView
            viewAnimator.removeView(view)
        }

        viewAnimator.displayedChild = viewAnimator.indexOfChild(contentView)
        isContentShowed = true
    }

    /**
     * emptyContentView must be set before EMPTY_CONTENT is applied; otherwise this throws.
     */
    private fun showEmptyContentImmediately() {
        if (emptyContentView == null) {
            throw NullPointerException("emptyContentView == null!")
        } else {
            val emptyChild = viewAnimator.indexOfChild(emptyContentView)

            if (emptyChild == -1) {
                viewAnimator.addView(emptyContentView)
                viewAnimator.displayedChild = viewAnimator.indexOfChild(emptyContentView)
            } else {
                if (viewAnimator.displayedChild != emptyChild) {
                    viewAnimator.displayedChild = emptyChild
                }
            }
        }
    }

    fun init() {
        viewAnimator.displayedChild = viewAnimator.indexOfChild(progressView)

        val newSubscriber = object : ObservingFragment.Subscriber {
            override fun onPause(fragment: ObservingFragment) {
                try {
                    handler.removeCallbacks(hideProgressTask)
                    isContentLoading = false
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onResume(fragment: ObservingFragment) {
                // Cancels any pending task first, so repeated resumes restart the timeout instead
                // of stacking tasks. With a 500 ms timeout, setState(CONTENT) at 200 ms is only
                // recorded, and the content appears at 500 ms.
                onPause(fragment)
                isContentLoading = true
                handler.postDelayed(hideProgressTask, timeout)
            }

            override fun onStart(fragment: ObservingFragment) {}
            override fun onViewCreated(fragment: ObservingFragment) {}
            override fun onStop(fragment: ObservingFragment) {}
            override fun onDestroyView(fragment: ObservingFragment) {}
        }
        subscriber = newSubscriber

        fragment.addSubscriber(newSubscriber)

        isContentShowed = false
    }


    fun destroy() {
        try {
            subscriber?.let { fragment.removeSubscriber(it) }
            handler.removeCallbacks(hideProgressTask)
            isContentLoading = false
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
}
