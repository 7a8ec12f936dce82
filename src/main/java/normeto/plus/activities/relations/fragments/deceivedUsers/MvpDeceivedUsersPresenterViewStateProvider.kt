/*
 * Supplies view state for MvpDeceivedUsersPresenter; each getViewState call builds a new
 * MvpDeceivedUsersView$$State.
 */
package normeto.plus.activities.relations.fragments.deceivedUsers

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `MvpDeceivedUsersPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `MvpDeceivedUsersView$$State`()
    }
}
