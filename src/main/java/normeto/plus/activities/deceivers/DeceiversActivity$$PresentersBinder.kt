package normeto.plus.activities.deceivers

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

/** Binds the GLOBAL presenter of DeceiversActivity under the tag that CustomMvpStoreManager clears. */
class `DeceiversActivity$$PresentersBinder` : PresenterBinder<DeceiversActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<DeceiversActivity>> = mutableListOf(presenterBinder())

    inner class presenterBinder : PresenterField<DeceiversActivity>(MvpDeceiversPresenter.TAG, PresenterType.GLOBAL, null, MvpDeceiversPresenter::class.java) {
        override fun bind(target: DeceiversActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as MvpDeceiversPresenter
        }

        override fun providePresenter(target: DeceiversActivity): MvpPresenter<*> = MvpDeceiversPresenter()
    }
}
