package normeto.plus.activities.referralRewards

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

/**
 * Binds ReferralRewardsFragment's global presenter, tagged and built by the fragment's
 * providePresenterTag and providePresenter (what Moxy's processor would generate).
 */
class `ReferralRewardsFragment$$PresentersBinder` : PresenterBinder<ReferralRewardsFragment>() {
    override fun getPresenterFields(): List<PresenterField<ReferralRewardsFragment>> = listOf(presenterBinder())

    inner class presenterBinder : PresenterField<ReferralRewardsFragment>("presenter", PresenterType.GLOBAL, null, MvpRewardsPresenter::class.java) {
        override fun bind(target: ReferralRewardsFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as MvpRewardsPresenter
        }

        override fun getTag(target: ReferralRewardsFragment): String = target.providePresenterTag()

        override fun providePresenter(target: ReferralRewardsFragment): MvpPresenter<*> = target.providePresenter()
    }
}
