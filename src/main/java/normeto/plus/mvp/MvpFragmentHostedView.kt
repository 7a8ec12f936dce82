/*
 * Ties a Moxy MvpDelegate to the hosted view's lifecycle: create and destroy go to the delegate's
 * create and destroy, and start and stop attach and detach the view, so it is attached only
 * between onStart and onStop.
 */
package normeto.plus.mvp

import com.arellomobile.mvp.MvpDelegate
import com.dorteza.android.common.fragmetns.ObservingFragment

abstract class MvpFragmentHostedView: ObservingFragment.HostedView() {

    private val delegate: MvpDelegate<MvpFragmentHostedView> by lazy {
        MvpDelegate(this)
    }

    override fun onCreate() {
        super.onCreate()

        delegate.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()

        delegate.onDestroy()
    }

    override fun onStart() {
        super.onStart()

        delegate.onAttach()
    }

    override fun onStop() {
        super.onStop()

        delegate.onDetach()
    }

}
