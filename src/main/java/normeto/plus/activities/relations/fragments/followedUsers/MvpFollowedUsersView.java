/*
 * Declares the followed-users screen contract. It has integer result codes for update, load-more
 * and unfollow, IntDef annotations tying each method to its code group, and a queueing strategy on
 * every method that the view state follows when replaying calls to an attaching screen. The nested
 * SetDataStrategy lets setUsers replace earlier list commands instead of piling up behind them.
 */
package normeto.plus.activities.relations.fragments.followedUsers;

import androidx.annotation.IntDef;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;
import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.FollowedUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public interface MvpFollowedUsersView extends MvpView {

    /**
     * Codes overlap across groups, such as 0 being both UPDATE_ERROR_IO and LOAD_MORE_ERROR_IO, so
     * a value is read according to the method that receives it.
     */
    int UPDATE_ERROR_IO = 0;
    int UPDATE_ERROR_BACKEND = 1;
    int UPDATE_ERROR_SMT_WENT_WRONG = 2;

    int LOAD_MORE_ERROR_IO = 0;
    int LOAD_MORE_ERROR_BACKEND = 1;
    int LOAD_MORE_ERROR_SMT_WENT_WRONG = 2;

    int UPDATE_STATUS_START = 0;
    int UPDATE_STATUS_STOP = 1;

    int LOAD_MORE_STATUS_START = 0;
    int LOAD_MORE_STATUS_STOP = 1;


    /**
     * Unfollow errors run from 0 to 4; the last two, 3 and 4, exist only in this group.
     */
    int UNFOLLOW_ERROR_IO = 0;
    int UNFOLLOW_ERROR_BACKEND = 1;
    int UNFOLLOW_ERROR_SMT_WENT_WRONG = 2;
    int UNFOLLOW_ERROR_NOT_ENOUGH_POINTS = 3;
    int UNFOLLOW_ERROR_PARSE = 4;

    @IntDef(flag = false, value = {
            UPDATE_ERROR_IO,
            UPDATE_ERROR_BACKEND,
            UPDATE_ERROR_SMT_WENT_WRONG
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface UpdateError {
    }

    @IntDef(flag = false, value = {
            LOAD_MORE_ERROR_IO,
            LOAD_MORE_ERROR_BACKEND,
            LOAD_MORE_ERROR_SMT_WENT_WRONG
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface LoadMoreError {
    }


    @IntDef(flag = false, value = {
            UPDATE_STATUS_START,
            UPDATE_STATUS_STOP
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface UpdateStatus {
    }

    @IntDef(flag = false, value = {
            LOAD_MORE_STATUS_START,
            LOAD_MORE_STATUS_STOP
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface LoadMoreStatus {
    }

    /**
     * This has source retention only: lint checks the argument against this list, but nothing
     * stops another int at runtime.
     */
    @IntDef(flag = false, value = {
            UNFOLLOW_ERROR_IO,
            UNFOLLOW_ERROR_BACKEND,
            UNFOLLOW_ERROR_SMT_WENT_WRONG,
            UNFOLLOW_ERROR_NOT_ENOUGH_POINTS,
            UNFOLLOW_ERROR_PARSE
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface UnfollowError {
    }


    /**
     * All three error methods skip the queue, so errors are never replayed.
     */
    @StateStrategyType(SkipStrategy.class)
    void setUnfollowError(@UnfollowError int unfollowError);

    @StateStrategyType(SkipStrategy.class)
    void setUpdateError(@UpdateError int updateError);

    @StateStrategyType(SkipStrategy.class)
    void setLoadMoreError(@LoadMoreError int loadMoreError);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void setUpdateStatus(@UpdateStatus int updateStatus);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void setLoadMoreStatus(@LoadMoreStatus int loadMoreStatus);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void setHasNext(boolean hasNext);

    /**
     * The custom strategy is attached to setUsers alone; addUsers below appends and keeps every
     * page.
     */
    @StateStrategyType(SetDataStrategy.class)
    void setUsers(List<FollowedUser> users);

    @StateStrategyType(AddToEndStrategy.class)
    void addUsers(List<FollowedUser> users);

    /**
     * Each id set keeps only its newest command, so replay restores the latest complete and
     * progress sets.
     */
    @StateStrategyType(AddToEndSingleStrategy.class)
    void setCompleteIds(HashSet<Long> completeIds);

    @StateStrategyType(AddToEndSingleStrategy.class)
    void setProgressIds(HashSet<Long> progressIds);


    /**
     * A new user list replaces every queued setUsers/addUsers command.
     */
    class SetDataStrategy implements StateStrategy {

        @Override
        public <View extends MvpView> void beforeApply(List<ViewCommand<View>> currentState, ViewCommand<View> incomingCommand) {
            // Only a setUsers command clears the queue. The loop first gathers every queued
            // setUsers and addUsers into a separate list, since removing from currentState during
            // the for-each would throw ConcurrentModificationException.
            if ("setUsers".equals(incomingCommand.getTag())) {
                List<ViewCommand<View>> commands = new ArrayList<>();
                for (ViewCommand<View> command : currentState) {
                    String tag = command.getTag();
                    if ("addUsers".equals(tag)
                            || "setUsers".equals(tag)
                            ) {
                        commands.add(command);
                    }
                }
                // For a queue [setProgressIds, setUsers A, addUsers B] and incoming setUsers C,
                // the result after the add below is [setProgressIds, setUsers C].
                currentState.removeAll(commands);
            }

            // The incoming command is always appended, whatever its tag.
            currentState.add(incomingCommand);
        }

        /**
         * The body is empty, so the command stays queued after delivery and is replayed to views
         * attaching later.
         */
        @Override
        public <View extends MvpView> void afterApply(List<ViewCommand<View>> currentState, ViewCommand<View> incomingCommand) {
        }
    }
}
