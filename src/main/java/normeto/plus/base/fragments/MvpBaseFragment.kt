package normeto.plus.base.fragments

import android.os.Bundle
import android.view.View
import com.arellomobile.mvp.MvpDelegate

/**
 * A fragment that is a Moxy view: presenters are bound once its view exists (as MoxyFragment
 * does; a presenter may be built from the view), the view
 * is attached between start and stop, and presenters are destroyed only when the fragment goes
 * for good (removed, or its activity finishing), not on a configuration change.
 */
abstract class MvpBaseFragment : BaseFragment() {

    val mvpDelegate: MvpDelegate<MvpBaseFragment> by lazy { MvpDelegate(this) }

    private var isStateSaved = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mvpDelegate.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        isStateSaved = false
        mvpDelegate.onAttach()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        isStateSaved = true
        mvpDelegate.onSaveInstanceState(outState)
    }

    override fun onStop() {
        super.onStop()
        mvpDelegate.onDetach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mvpDelegate.onDetach()
        mvpDelegate.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        val isParentRemoving = generateSequence(parentFragment) { it.parentFragment }.any { it.isRemoving }
        if (activity?.isFinishing == true || (!isStateSaved && (isRemoving || isParentRemoving))) {
            mvpDelegate.onDestroy()
        }
    }
}
