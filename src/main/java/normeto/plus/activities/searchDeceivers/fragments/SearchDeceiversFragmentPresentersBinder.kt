/*
 * Tells the MVP library how to supply and attach the fragment's presenter. It declares one
 * local-scoped field named "presenter". providePresenter creates a new MvpCheckSuspectsPresenter,
 * and bind assigns the instance back into the fragment. The library gets this single field from
 * getPresenterFields.
 */
package normeto.plus.activities.searchDeceivers.fragments

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

open class `SearchDeceiversFragment$$PresentersBinder` : PresenterBinder<SearchDeceiversFragment>() {
    inner class presenterBinder : PresenterField<SearchDeceiversFragment>(
        "presenter",
        PresenterType.LOCAL, null,
        MvpCheckSuspectsPresenter::class.java
    ) {
        override fun bind(
            fragment: SearchDeceiversFragment,
            presenter: MvpPresenter<*>
        ) {
            // The cast relies on the library passing in the instance that providePresenter
            // created.
            fragment.presenter = presenter as MvpCheckSuspectsPresenter
        }

        override fun providePresenter(fragment: SearchDeceiversFragment): MvpPresenter<*> =
            MvpCheckSuspectsPresenter()
    }

    override fun getPresenterFields(): MutableList<PresenterField<SearchDeceiversFragment>> =
        mutableListOf<PresenterField<SearchDeceiversFragment>>().apply {
            add(presenterBinder())
        }
}
