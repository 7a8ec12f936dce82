/*
 * Tells the MVP library which view state to build for CheckPromoCodePresenter: a new
 * CheckPromocodeView$$State on each getViewState call.
 */
package normeto.plus.activities.crystals.fragments.moreCrystals.promoCodes

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `CheckPromoCodePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> =
            `CheckPromocodeView$$State`()
}
