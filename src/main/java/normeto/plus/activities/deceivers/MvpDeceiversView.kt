package normeto.plus.activities.deceivers

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.prinevo.neutrinosdk.server.workers.top.data.Deceiver
import normeto.plus.mvp.views.CommandsViewState

/**
 * The deceivers screen: users who left the owner early, each punished once. Error codes: 0
 * network, 1 backend, 2 other; status codes: 0 in progress, 1 finished.
 */
interface MvpDeceiversView : MvpView {
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setGotEnergy(energy: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setProgressIds(ids: HashSet<Long>)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setCompleteIds(ids: HashSet<Long>)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setUpdateStatus(status: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setLoadMoreStatus(status: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setHasMore(hasMore: Boolean)

    /** A new list: the pages added before it are dropped from the state (as setUsers' strategy in the relations views). */
    @StateStrategyType(AddToEndStrategy::class)
    fun setUsers(users: List<Deceiver>)

    @StateStrategyType(AddToEndStrategy::class)
    fun addUsers(users: List<Deceiver>)

    @StateStrategyType(SkipStrategy::class)
    fun setPunishDeceiverError(error: Int)

    @StateStrategyType(SkipStrategy::class)
    fun setUpdateError(error: Int)

    @StateStrategyType(SkipStrategy::class)
    fun setLoadMoreError(error: Int)
}

open class `MvpDeceiversView$$State` : CommandsViewState<MvpDeceiversView>(), MvpDeceiversView {
    override fun setGotEnergy(energy: Int) = command("setGotEnergy", AddToEndSingleStrategy::class.java) { it.setGotEnergy(energy) }
    override fun setProgressIds(ids: HashSet<Long>) = command("setProgressIds", AddToEndSingleStrategy::class.java) { it.setProgressIds(ids) }
    override fun setCompleteIds(ids: HashSet<Long>) = command("setCompleteIds", AddToEndSingleStrategy::class.java) { it.setCompleteIds(ids) }
    override fun setUpdateStatus(status: Int) = command("setUpdateStatus", AddToEndSingleStrategy::class.java) { it.setUpdateStatus(status) }
    override fun setLoadMoreStatus(status: Int) = command("setLoadMoreStatus", AddToEndSingleStrategy::class.java) { it.setLoadMoreStatus(status) }
    override fun setHasMore(hasMore: Boolean) = command("setHasMore", AddToEndSingleStrategy::class.java) { it.setHasMore(hasMore) }
    override fun setUsers(users: List<Deceiver>) {
        mViewCommands.currentState.filter { it.tag == "setUsers" || it.tag == "addUsers" }.forEach { mViewCommands.currentState.remove(it) }
        command("setUsers", AddToEndStrategy::class.java) { it.setUsers(users) }
    }
    override fun addUsers(users: List<Deceiver>) = command("addUsers", AddToEndStrategy::class.java) { it.addUsers(users) }
    override fun setPunishDeceiverError(error: Int) = command("setPunishDeceiverError", SkipStrategy::class.java) { it.setPunishDeceiverError(error) }
    override fun setUpdateError(error: Int) = command("setUpdateError", SkipStrategy::class.java) { it.setUpdateError(error) }
    override fun setLoadMoreError(error: Int) = command("setLoadMoreError", SkipStrategy::class.java) { it.setLoadMoreError(error) }
}

class `MvpDeceiversPresenter$$ViewStateProvider` : com.arellomobile.mvp.ViewStateProvider() {
    override fun getViewState(): com.arellomobile.mvp.viewstate.MvpViewState<out MvpView> = `MvpDeceiversView$$State`()
}
