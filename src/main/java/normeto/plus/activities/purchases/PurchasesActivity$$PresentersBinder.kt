package normeto.plus.activities.purchases

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import normeto.plus.activities.purchases.mvp.presenters.PurchasesPresenter

class `PurchasesActivity$$PresentersBinder` : PresenterBinder<PurchasesActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<PurchasesActivity>> = mutableListOf(purchasesPresenterBinder())

    inner class purchasesPresenterBinder : PresenterField<PurchasesActivity>(
            "LoadPurchasesPresenter", PresenterType.GLOBAL, null, PurchasesPresenter::class.java) {
        override fun bind(target: PurchasesActivity, presenter: MvpPresenter<*>) {
            target.purchasesPresenter = presenter as PurchasesPresenter
        }

        override fun providePresenter(target: PurchasesActivity): MvpPresenter<*> = PurchasesPresenter()
    }
}
