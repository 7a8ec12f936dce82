/*
 * Hands out a new MvpReferralsIntroView$$State on every call, which gives the presenter its
 * command-recording view state.
 */
package normeto.plus.activities.crystals.fragments.referrals

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `MvpReferralsIntroPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `MvpReferralsIntroView$$State`()
    }
}
