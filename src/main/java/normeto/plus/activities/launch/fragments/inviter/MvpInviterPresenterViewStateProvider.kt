/*
 * Gives the Moxy framework a new `MvpInviterView$$State` each time it asks for this presenter's
 * view state.
 */
package normeto.plus.activities.launch.fragments.inviter

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `MvpInviterPresenter$$ViewStateProvider`: ViewStateProvider(){
    override fun getViewState(): MvpViewState<out MvpView> = `MvpInviterView$$State`()
}
