/*
 * Defines the Moxy view contract through which a presenter reports the loading of followed and
 * deceived users. Each method's strategy decides how its command is kept and replayed when a view
 * attaches again.
 */
package normeto.plus.activities.relations

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.DeceivedUser
import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.FollowedUser

interface LoadFollowedUsersView : MvpView {
    /**
     * Pairs the error category with its cause, which may be null; toString prints both fields.
     */
    class UpdateErrorInfo(val type: UpdateErrorType, val throwable: Throwable?) {
        override fun toString(): String {
            return "ErrorInfo{" +
                    "type=" + type +
                    ", throwable=" + throwable +
                    '}'
        }
    }

    /**
     * Under SkipStrategy, errors reach only a view that is attached at the time and are not kept
     * for replay.
     */
    @StateStrategyType(SkipStrategy::class)
    fun onUpdatingError(info: UpdateErrorInfo)

    /**
     * AddToEndStrategy queues every start call, so repeated starts are all kept.
     */
    @StateStrategyType(value = AddToEndStrategy::class)
    fun onUpdatingStarted()

    /**
     * AddToEndSingleStrategy keeps only the latest call of this method, so a view that attaches
     * again gets the last pair of lists.
     */
    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setUsers(followed: List<FollowedUser>, deceived: List<DeceivedUser>)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun onUpdated(followed: List<FollowedUser>, deceived: List<DeceivedUser>)

    /**
     * These are the categories that UpdateErrorInfo carries to onUpdatingError.
     */
    enum class UpdateErrorType { BACKEND_EXCEPTION, IO_EXCEPTION, SMT_WENT_WRONG }
}
