package normeto.plus.activities.relations.fragments.followedUsers

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

/** Binds the GLOBAL presenter field of FollowedUsersFragment under the tag "MvpFollowedUsersPresenter". */
class `FollowedUsersFragment$$PresentersBinder` : PresenterBinder<FollowedUsersFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<FollowedUsersFragment>> = mutableListOf(presenterBinder())

    inner class presenterBinder : PresenterField<FollowedUsersFragment>("MvpFollowedUsersPresenter", PresenterType.GLOBAL, null, MvpFollowedUsersPresenter::class.java) {
        override fun bind(target: FollowedUsersFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as MvpFollowedUsersPresenter
        }

        override fun providePresenter(target: FollowedUsersFragment): MvpPresenter<*> = MvpFollowedUsersPresenter()
    }
}
