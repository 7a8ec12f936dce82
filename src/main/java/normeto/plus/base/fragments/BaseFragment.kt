/*
 * Base class for the app's fragments that ties RxJava subscriptions to the fragment's view and
 * shows standard error snackbars. onCreateView opens a new CompositeSubscription.
 * attachSubscription adds to it while the view exists. onDestroyView unsubscribes it and sets it
 * to null, so anything attached after that is cancelled at once. The class also gives typed access
 * to the host BaseActivity and its fragment manager.
 */
package normeto.plus.base.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.dorteza.android.common.fragmetns.CommonFragment
import normeto.plus.R
import normeto.plus.base.activities.BaseActivity
import rx.Subscription
import rx.subscriptions.CompositeSubscription

abstract class BaseFragment : CommonFragment() {
    /**
     * The cast throws if the fragment has no activity or its host is not a BaseActivity.
     */
    val baseActivity: BaseActivity
        get() = activity as BaseActivity
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    var subscriptions: CompositeSubscription? = null

    // Subscriptions attached while no view exists are cancelled right away
    fun attachSubscription(subscription: Subscription) {
        if (subscriptions != null) subscriptions!!.add(subscription)
        else subscription.unsubscribe()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // A new composite is made for each view, because an unsubscribed CompositeSubscription
        // cancels anything added to it later.
        subscriptions = CompositeSubscription()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    val supportFragmentManager: FragmentManager
        get() = activity!!.supportFragmentManager

    /**
     * Each error helper shows a snackbar with a fixed string resource.
     */
    fun showConnectionErrorMessage() {
        showSnackbar(R.string.msg_connection_error)
    }

    fun showBackendErrorMessage() {
        showSnackbar(R.string.msg_backend_error)
    }

    fun showSomethingWentWrongMessage() {
        showSnackbar(R.string.msg_something_went_wrong)
    }

    fun showParseErrorMessage() {
        showSnackbar(R.string.msg_parse_error)
    }

    override fun onDestroyView() {
        if (subscriptions != null) subscriptions!!.unsubscribe()
        if (subscriptions != null) subscriptions!!.clear()
        // Setting it to null makes later attachSubscription calls unsubscribe at once.
        subscriptions = null
        super.onDestroyView()
    }

    override fun createPreloadingView(): View {
        // Gives CommonFragment its preloading view from the view_preloading layout.
        return inflate(R.layout.view_preloading)
    }
}
