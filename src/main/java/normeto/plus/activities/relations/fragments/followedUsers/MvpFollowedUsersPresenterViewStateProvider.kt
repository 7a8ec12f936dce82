/*
 * Supplies the presenter's view state as a new MvpFollowedUsersView$$State instance on every
 * request.
 */
package normeto.plus.activities.relations.fragments.followedUsers

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `MvpFollowedUsersPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView>? {
        return `MvpFollowedUsersView$$State`()
    }
}
