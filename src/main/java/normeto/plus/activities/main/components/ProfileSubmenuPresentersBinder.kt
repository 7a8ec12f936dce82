/*
 * Describes ProfileSubmenu's single presenter field to the com.arellomobile.mvp library: its name,
 * its GLOBAL type and its presenter class. providePresenter creates a new ProfileSubmenuPresenter,
 * and bind stores that presenter in submenu.presenter.
 */
package normeto.plus.activities.main.components

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import java.util.ArrayList

class `ProfileSubmenu$$PresentersBinder` : PresenterBinder<ProfileSubmenu>() {
    override fun getPresenterFields(): List<PresenterField<ProfileSubmenu>> {
        val result = ArrayList<PresenterField<ProfileSubmenu>>(1)
        result.add(presenterBinder())
        return result
    }

    inner class presenterBinder : PresenterField<ProfileSubmenu>("presenter", PresenterType.GLOBAL, null, ProfileSubmenuPresenter::class.java) {
        public override fun bind(submenu: ProfileSubmenu?, presenter: MvpPresenter<*>?) {
            // A null submenu or null presenter leaves the field unassigned.
            if (presenter != null && submenu != null)
                submenu.presenter = presenter as ProfileSubmenuPresenter
        }

        public override fun providePresenter(submenu: ProfileSubmenu?): MvpPresenter<*> {
            return ProfileSubmenuPresenter()
        }
    }
}
