/*
 * Registers the fragment's single global presenter field, tagged MvpDeceivedUsersPresenter, with
 * the MVP library. bind stores the presenter in the fragment, and providePresenter builds a new
 * MvpDeceivedUsersPresenter.
 */
package normeto.plus.activities.relations.fragments.deceivedUsers

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `DeceivedUsersFragment$$PresentersBinder`() : PresenterBinder<DeceivedUsersFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<DeceivedUsersFragment>> {
        // Capacity 1, because the fragment has one injected presenter.
        val list = ArrayList<PresenterField<DeceivedUsersFragment>>(1)
        list.add(presenterBinder())
        return list
    }

    inner class presenterBinder : PresenterField<DeceivedUsersFragment>("MvpDeceivedUsersPresenter", PresenterType.GLOBAL, null, MvpDeceivedUsersPresenter::class.java) {
        override fun bind(fragment: DeceivedUsersFragment, presenter: MvpPresenter<*>) {
            fragment.presenter = presenter as MvpDeceivedUsersPresenter
        }

        override fun providePresenter(fragment: DeceivedUsersFragment): MvpPresenter<*> {
            return MvpDeceivedUsersPresenter()
        }
    }
}
