/*
 * Tells the MVP library how to create and attach the fragment's single presenter: one LOCAL field
 * named "presenter", with no tag, of type AuthenticationPresenter.
 */
package normeto.plus.activities.launch.fragments.authentication

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import normeto.plus.activities.launch.fragments.authentication.mvp.AuthenticationPresenter

class `AuthenticationFragment$$PresentersBinder` : PresenterBinder<AuthenticationFragment>() {

    override fun getPresenterFields() = arrayListOf<PresenterField<AuthenticationFragment>>(presenterBinder())

    inner class presenterBinder() : PresenterField<AuthenticationFragment>(
            "presenter",
            PresenterType.LOCAL,
            null,
            AuthenticationPresenter::class.java) {

        override fun bind(target: AuthenticationFragment, presenter: MvpPresenter<*>) {
            // The cast relies on the library passing an AuthenticationPresenter, the type declared
            // for this field.
            target.presenter = presenter as AuthenticationPresenter
        }

        override fun providePresenter(delegateObject: AuthenticationFragment): MvpPresenter<*> {
            // Builds a fresh presenter with no arguments whenever the library asks for one.
            return AuthenticationPresenter()
        }
    }
}
