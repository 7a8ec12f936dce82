package normeto.plus.activities.crystals.fragments.referrals

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

/**
 * Binds ReferralsFragment's two local presenters (what Moxy's processor would generate).
 */
class `ReferralsFragment$$PresentersBinder` : PresenterBinder<ReferralsFragment>() {
    override fun getPresenterFields(): List<PresenterField<ReferralsFragment>> = listOf(introPresenterBinder(), mainPresenterBinder())

    inner class introPresenterBinder : PresenterField<ReferralsFragment>("introPresenter", PresenterType.LOCAL, null, MvpReferralsIntroPresenter::class.java) {
        override fun bind(target: ReferralsFragment, presenter: MvpPresenter<*>) {
            target.introPresenter = presenter as MvpReferralsIntroPresenter
        }

        override fun providePresenter(target: ReferralsFragment): MvpPresenter<*> = MvpReferralsIntroPresenter()
    }

    inner class mainPresenterBinder : PresenterField<ReferralsFragment>("mainPresenter", PresenterType.LOCAL, null, MvpReferralsMainPresenter::class.java) {
        override fun bind(target: ReferralsFragment, presenter: MvpPresenter<*>) {
            target.mainPresenter = presenter as MvpReferralsMainPresenter
        }

        override fun providePresenter(target: ReferralsFragment): MvpPresenter<*> = MvpReferralsMainPresenter()
    }
}
