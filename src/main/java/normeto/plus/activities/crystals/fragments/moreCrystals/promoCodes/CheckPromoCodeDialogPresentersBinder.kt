package normeto.plus.activities.crystals.fragments.moreCrystals.promoCodes

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

/**
 * Binds CheckPromoCodeDialog's local presenter (what Moxy's processor would generate).
 */
class `CheckPromoCodeDialog$$PresentersBinder` : PresenterBinder<CheckPromoCodeDialog>() {
    override fun getPresenterFields(): List<PresenterField<CheckPromoCodeDialog>> = listOf(presenterBinder())

    inner class presenterBinder : PresenterField<CheckPromoCodeDialog>("presenter", PresenterType.LOCAL, null, CheckPromoCodePresenter::class.java) {
        override fun bind(target: CheckPromoCodeDialog, presenter: MvpPresenter<*>) {
            target.presenter = presenter as CheckPromoCodePresenter
        }

        override fun providePresenter(target: CheckPromoCodeDialog): MvpPresenter<*> = CheckPromoCodePresenter()
    }
}
