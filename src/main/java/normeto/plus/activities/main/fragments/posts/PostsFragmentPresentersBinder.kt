/*
 * Provides the Moxy presenter binding for the fragment: it declares one local, untagged presenter
 * field, creates a new MvpPostsPresenter when the library asks for one, and assigns it into
 * mvpPhotosPresenter.
 */
package normeto.plus.activities.main.fragments.posts

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `PostsFragment$$PresentersBinder` : PresenterBinder<PostsFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<PostsFragment>> {
        val presenters = ArrayList<PresenterField<PostsFragment>>(1)
        presenters.add(mvpPhotosPresenterBinder())
        return presenters
    }

    inner class mvpPhotosPresenterBinder : PresenterField<PostsFragment>(
            "mvpPhotosPresenter",
            PresenterType.LOCAL,
            null,
            MvpPostsPresenter::class.java
    ) {
        override fun bind(target: PostsFragment, presenter: MvpPresenter<*>) {
            // The cast throws if the library passes any other presenter type.
            target.mvpPhotosPresenter = presenter as MvpPostsPresenter
        }

        override fun providePresenter(delegateView: PostsFragment): MvpPresenter<*> {
            return MvpPostsPresenter()
        }
    }

}
