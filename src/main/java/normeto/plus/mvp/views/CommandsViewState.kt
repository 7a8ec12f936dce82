package normeto.plus.mvp.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.StateStrategy

/**
 * Base of the hand-written `$$State` classes of these views: each call is recorded as a command
 * under its strategy, then delivered to every attached view.
 */
abstract class CommandsViewState<V : MvpView> : MvpViewState<V>() {
    protected fun command(name: String, strategy: Class<out StateStrategy>, action: (V) -> Unit) {
        val command = object : ViewCommand<V>(name, strategy) {
            override fun apply(view: V) = action(view)
        }
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) return
        mViews.forEach(action)
        mViewCommands.afterApply(command)
    }
}
