/*
 * Tells the MVP library how to create InviterFragment's presenter and inject it.
 * getPresenterFields returns one field descriptor. Its providePresenter builds a new
 * MvpInviterPresenter, and its bind assigns that presenter to the fragment's lateinit presenter
 * field.
 */
package normeto.plus.activities.launch.fragments.inviter

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import java.util.ArrayList

class `InviterFragment$$PresentersBinder` : PresenterBinder<InviterFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<InviterFragment>> {
        val presenters = ArrayList<PresenterField<InviterFragment>>(1)
        presenters.add(presenterBinder())
        return presenters
    }

    /**
     * LOCAL type with no explicit tag scopes the presenter to this fragment's delegate instead of
     * sharing it globally.
     */
    inner class presenterBinder : PresenterField<InviterFragment>(
            "presenter",
            PresenterType.LOCAL,
            null,
            MvpInviterPresenter::class.java
    ) {
        override fun bind(target: InviterFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as MvpInviterPresenter
        }

        override fun providePresenter(delegateTag: InviterFragment): MvpPresenter<*> {
            return MvpInviterPresenter()
        }
    }
}
