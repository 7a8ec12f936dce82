/*
 * Connects BoostProductsFragment to Moxy by describing its single presenter field and filling it.
 * getPresenterFields returns one PresenterField whose tag and GLOBAL type match the annotation on
 * purchasesPresenter. providePresenter builds a new PurchasesPresenter for the library to use, and
 * bind stores the supplied instance in the fragment's lateinit field.
 */
package normeto.plus.activities.purchases.fragments.boosts

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import normeto.plus.activities.purchases.mvp.presenters.PurchasesPresenter

class `BoostProductsFragment$$PresentersBinder` : PresenterBinder<BoostProductsFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<BoostProductsFragment>> {
        val presenters = ArrayList<PresenterField<BoostProductsFragment>>(1)
        presenters.add(purchasesPresenterBinder())
        return presenters
    }

    inner class purchasesPresenterBinder : PresenterField<BoostProductsFragment>(
            "LoadPurchasesPresenter", PresenterType.GLOBAL, null, PurchasesPresenter::class.java) {

        override fun bind(fragment: BoostProductsFragment, presenter: MvpPresenter<*>) {
            fragment.purchasesPresenter = presenter as PurchasesPresenter
        }

        override fun providePresenter(fragment: BoostProductsFragment): MvpPresenter<*> {
            return PurchasesPresenter()
        }
    }
}
