package normeto.plus.activities.main.fragments.posts

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.prinevo.neutrinosdk.site.data.UserPost
import normeto.plus.mvp.views.CommandsViewState

/**
 * The posts tab as MvpPostsPresenter drives it: the shown user's pages of posts, their progress and
 * errors. List changes are replayed in order to a view that attaches again; messages are not.
 */
interface MvpPostsView : MvpView {
    enum class LoadPostsMode { UPDATE, LOAD_MORE }

    enum class LoadPostsError { NO_SUCH_USER_ERROR, CONNECTION_ERROR, PARSE_ERROR, SMT_WENT_WRONG, LOGIC_ERROR }

    class LoadPostsErrorInfo(val error: LoadPostsError, val throwable: Throwable? = null)

    enum class LoadUserDataError { IO_EXCEPTION, NO_SUCH_USER_EXCEPTION, PARSE_EXCEPTION, SMT_WENT_WRONG }

    class LoadUserDataErrorInfo(val error: LoadUserDataError, val throwable: Throwable? = null)

    @StateStrategyType(AddToEndStrategy::class)
    fun onUserChangedEvent()

    @StateStrategyType(AddToEndStrategy::class)
    fun onStartUpdatePhotos()

    @StateStrategyType(AddToEndStrategy::class)
    fun onStartLoadMorePhotos()

    @StateStrategyType(AddToEndStrategy::class)
    fun onStartLoadUserData()

    @StateStrategyType(AddToEndStrategy::class)
    fun stopProgress()

    @StateStrategyType(AddToEndStrategy::class)
    fun updatePhotos(photos: List<UserPost>, hasMore: Boolean)

    @StateStrategyType(AddToEndStrategy::class)
    fun addPhotos(photos: List<UserPost>, hasMore: Boolean)

    @StateStrategyType(AddToEndStrategy::class)
    fun onNoMorePhotos()

    @StateStrategyType(SkipStrategy::class)
    fun onUserHasNotPosts()

    @StateStrategyType(SkipStrategy::class)
    fun onUserHasPrivateAccount()

    @StateStrategyType(SkipStrategy::class)
    fun onLoadPostsFailure(mode: LoadPostsMode, info: LoadPostsErrorInfo)

    @StateStrategyType(SkipStrategy::class)
    fun onLoadUserDataFailure(info: LoadUserDataErrorInfo)
}

open class `MvpPostsView$$State` : CommandsViewState<MvpPostsView>(), MvpPostsView {
    private fun replayed(name: String, action: (MvpPostsView) -> Unit) = command(name, AddToEndStrategy::class.java, action)
    private fun skipped(name: String, action: (MvpPostsView) -> Unit) = command(name, SkipStrategy::class.java, action)

    override fun onUserChangedEvent() = replayed("onUserChangedEvent") { it.onUserChangedEvent() }
    override fun onStartUpdatePhotos() = replayed("onStartUpdatePhotos") { it.onStartUpdatePhotos() }
    override fun onStartLoadMorePhotos() = replayed("onStartLoadMorePhotos") { it.onStartLoadMorePhotos() }
    override fun onStartLoadUserData() = replayed("onStartLoadUserData") { it.onStartLoadUserData() }
    override fun stopProgress() = replayed("stopProgress") { it.stopProgress() }
    override fun updatePhotos(photos: List<UserPost>, hasMore: Boolean) = replayed("updatePhotos") { it.updatePhotos(photos, hasMore) }
    override fun addPhotos(photos: List<UserPost>, hasMore: Boolean) = replayed("addPhotos") { it.addPhotos(photos, hasMore) }
    override fun onNoMorePhotos() = replayed("onNoMorePhotos") { it.onNoMorePhotos() }
    override fun onUserHasNotPosts() = skipped("onUserHasNotPosts") { it.onUserHasNotPosts() }
    override fun onUserHasPrivateAccount() = skipped("onUserHasPrivateAccount") { it.onUserHasPrivateAccount() }
    override fun onLoadPostsFailure(mode: MvpPostsView.LoadPostsMode, info: MvpPostsView.LoadPostsErrorInfo) =
        skipped("onLoadPostsFailure") { it.onLoadPostsFailure(mode, info) }
    override fun onLoadUserDataFailure(info: MvpPostsView.LoadUserDataErrorInfo) =
        skipped("onLoadUserDataFailure") { it.onLoadUserDataFailure(info) }
}
