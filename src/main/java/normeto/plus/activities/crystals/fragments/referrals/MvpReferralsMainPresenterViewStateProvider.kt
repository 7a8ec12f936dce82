package normeto.plus.activities.crystals.fragments.referrals

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

/**
 * Supplies the view state that holds the commands of MvpReferralsMainPresenter.
 */
class `MvpReferralsMainPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `MvpReferralsMainView$$State`()
}
