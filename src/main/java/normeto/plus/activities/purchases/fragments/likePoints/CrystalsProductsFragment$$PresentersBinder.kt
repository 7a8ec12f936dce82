package normeto.plus.activities.purchases.fragments.likePoints

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import normeto.plus.activities.purchases.mvp.presenters.PurchasesPresenter

class `CrystalsProductsFragment$$PresentersBinder` : PresenterBinder<CrystalsProductsFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<CrystalsProductsFragment>> = mutableListOf(purchasesPresenterBinder())

    inner class purchasesPresenterBinder : PresenterField<CrystalsProductsFragment>(
            "LoadPurchasesPresenter", PresenterType.GLOBAL, null, PurchasesPresenter::class.java) {
        override fun bind(target: CrystalsProductsFragment, presenter: MvpPresenter<*>) {
            target.purchasesPresenter = presenter as PurchasesPresenter
        }

        override fun providePresenter(target: CrystalsProductsFragment): MvpPresenter<*> = PurchasesPresenter()
    }
}
