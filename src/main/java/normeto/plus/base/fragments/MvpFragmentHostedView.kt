/*
 * Connects an MvpDelegate to the hosted view's lifecycle: create and destroy map to the delegate's
 * create and destroy, while start and stop map to attach and detach.
 */
package normeto.plus.base.fragments

import com.arellomobile.mvp.MvpDelegate
import com.dorteza.android.common.fragmetns.ObservingFragment

class MvpFragmentHostedView : ObservingFragment.HostedView() {

    /**
     * Created lazily, on the first onCreate call.
     */
    private val delegate: MvpDelegate<MvpFragmentHostedView> by lazy {
        MvpDelegate<MvpFragmentHostedView>(this)
    }

    public override fun onCreate() {
        super.onCreate()
        delegate.onCreate()
    }

    public override fun onDestroy() {
        super.onDestroy()
        delegate.onDestroy()
    }

    public override fun onStart() {
        super.onStart()
        delegate.onAttach()
    }

    public override fun onStop() {
        super.onStop()
        delegate.onDetach()
    }

}
