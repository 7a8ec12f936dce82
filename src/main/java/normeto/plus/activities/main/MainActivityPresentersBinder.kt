package normeto.plus.activities.main

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import normeto.plus.mvp.presenters.LoadUserDataPresenter

/**
 * Moxy binder for MainActivity (found by its class name): the GLOBAL LoadUserDataPresenter.
 */
class `MainActivity$$PresentersBinder` : PresenterBinder<MainActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<MainActivity>> =
        mutableListOf(LoadUserDataPresenterBinder())

    inner class LoadUserDataPresenterBinder : PresenterField<MainActivity>(
        LoadUserDataPresenter.TAG, PresenterType.GLOBAL, null, LoadUserDataPresenter::class.java
    ) {
        override fun bind(target: MainActivity, presenter: MvpPresenter<*>) {
            target.loadUserDataPresenter = presenter as LoadUserDataPresenter
        }

        override fun providePresenter(delegated: MainActivity): MvpPresenter<*> = LoadUserDataPresenter()
    }
}
