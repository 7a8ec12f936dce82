/*
 * Connects the two presenter fields of LikeOrdersFragment to Moxy. getPresenterFields lists one
 * PresenterField per field, each carrying the same tag, GLOBAL type and presenter class as the
 * matching @InjectPresenter annotation. providePresenter creates a presenter when Moxy asks for
 * one, and bind casts it and stores it in the fragment's lateinit field, which must happen before
 * the fragment reads that field.
 */
package normeto.plus.activities.main.fragments.orders

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import normeto.plus.mvp.presenters.DeleteLikeOrderPresenter
import normeto.plus.mvp.presenters.LoadLikeOrdersPresenter

class `LikeOrdersFragment$$PresentersBinder` : PresenterBinder<LikeOrdersFragment>() {

    /**
     * Each call builds new binder objects; the order of the list has no effect here.
     */
    override fun getPresenterFields(): MutableList<PresenterField<LikeOrdersFragment>> = mutableListOf(

            loadLikeOrdersPresenterBinder(),

            deleteLikeOrderPresenterBinder()
    )

    inner class loadLikeOrdersPresenterBinder

        : PresenterField<LikeOrdersFragment>(

            "LoadLikeOrdersPresenter",

            PresenterType.GLOBAL,

            null,

            LoadLikeOrdersPresenter::class.java

    ) {

        override fun bind(fragment: LikeOrdersFragment, presenter: MvpPresenter<*>) {

            // The cast fails if a presenter of another class is registered under this tag.
            fragment.loadLikeOrdersPresenter = presenter as LoadLikeOrdersPresenter

        }

        override fun providePresenter(fragment: LikeOrdersFragment): MvpPresenter<*> {

            return LoadLikeOrdersPresenter()

        }

    }

    inner class deleteLikeOrderPresenterBinder

        : PresenterField<LikeOrdersFragment>(

            "DeleteLikeOrderPresenter",

            PresenterType.GLOBAL,

            null,

            DeleteLikeOrderPresenter::class.java

    ) {

        override fun bind(fragment: LikeOrdersFragment, presenter: MvpPresenter<*>) {

            fragment.deleteLikeOrderPresenter = presenter as DeleteLikeOrderPresenter

        }

        override fun providePresenter(fragment: LikeOrdersFragment): MvpPresenter<*> {

            return DeleteLikeOrderPresenter()

        }

    }

}
