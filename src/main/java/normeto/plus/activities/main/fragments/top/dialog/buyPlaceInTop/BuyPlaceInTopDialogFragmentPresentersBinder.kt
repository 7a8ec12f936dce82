/*
 * Binds the fragment's presenter field for the MVP library. getPresenterFields returns one
 * descriptor for pricesPresenter, marked LOCAL with no tag. The descriptor creates a new
 * PricesPresenter when asked and assigns the given presenter to the fragment's field on bind.
 */
package normeto.plus.activities.main.fragments.top.dialog.buyPlaceInTop

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `BuyPlaceInTopDialogFragment$$PresentersBinder` :
    PresenterBinder<BuyPlaceInTopDialogFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<BuyPlaceInTopDialogFragment>> =
        ArrayList<PresenterField<BuyPlaceInTopDialogFragment>>(1).apply {
            this.add(pricesPresenterBinder())
        }

    inner class pricesPresenterBinder :
        PresenterField<BuyPlaceInTopDialogFragment>(
            "pricesPresenter",
            PresenterType.LOCAL,
            null,
            PricesPresenter::class.java
        ) {

        override fun bind(
            fragment: BuyPlaceInTopDialogFragment,
            presenter: MvpPresenter<*>
        ) {
            // The unchecked cast throws if the library passes a presenter of any other class.
            fragment.pricesPresenter = presenter as PricesPresenter
        }

        override fun providePresenter(fragment: BuyPlaceInTopDialogFragment): MvpPresenter<*> =
            PricesPresenter()

    }
}
