/*
 * Records each call on the followed-users view as a command, hands it to the mViewCommands queue,
 * and forwards the call to every view in mViews. A screen that attaches later is replayed the
 * queued commands in order, and the strategy passed into each command's constructor decides what
 * stays queued. Each method keeps the same order: it queues first without condition, then, only if
 * a view is attached, delivers to all of them and calls afterApply. The nested classes store the
 * single argument, a tag and the strategy class.
 */
package normeto.plus.activities.relations.fragments.followedUsers;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy;
import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.FollowedUser;

import java.util.HashSet;
import java.util.List;

public class MvpFollowedUsersView$$State extends MvpViewState<MvpFollowedUsersView> implements MvpFollowedUsersView {
    @Override
    public void setUpdateStatus(int status) {
        // AddToEndSingleStrategy drops an earlier queued command of this class before adding this
        // one, so only the latest update status is replayed.
        SetUpdateStatusCommand command = new SetUpdateStatusCommand(status);
        // This is called whether or not a view is present, which is how state set while the screen
        // is gone survives until it returns.
        this.mViewCommands.beforeApply(command);
        // mViews may be null or empty; then delivery and afterApply are both skipped.
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (MvpFollowedUsersView view : this.mViews) {
                view.setUpdateStatus(status);
            }

            this.mViewCommands.afterApply(command);
        }

    }

    @Override
    public void setUpdateError(int error) {
        // Update errors are SkipStrategy commands: they are shown to current views only and never
        // stored, so a reattached screen does not repeat them.
        SetUpdateErrorCommand command = new SetUpdateErrorCommand(error);
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (MvpFollowedUsersView view : this.mViews) {
                view.setUpdateError(error);
            }

            this.mViewCommands.afterApply(command);
        }

    }

    @Override
    public void setLoadMoreStatus(int status) {
        SetLoadMoreStatusCommand command = new SetLoadMoreStatusCommand(status);
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (MvpFollowedUsersView view : this.mViews) {
                view.setLoadMoreStatus(status);
            }

            this.mViewCommands.afterApply(command);
        }

    }

    @Override
    public void setLoadMoreError(int error) {
        // The same rule as update errors applies: a load-more failure with no view attached is
        // dropped.
        SetLoadMoreErrorCommand command = new SetLoadMoreErrorCommand(error);
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (MvpFollowedUsersView view : this.mViews) {
                view.setLoadMoreError(error);
            }

            this.mViewCommands.afterApply(command);
        }

    }

    @Override
    public void setUsers(List<FollowedUser> users) {
        // Before this command is added, SetDataStrategy removes all queued setUsers and addUsers
        // commands, so older lists and their pages are not replayed on top of the new one.
        SetUsersCommand command = new SetUsersCommand(users);
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (MvpFollowedUsersView view : this.mViews) {
                view.setUsers(users);
            }

            this.mViewCommands.afterApply(command);
        }

    }

    @Override
    public void addUsers(List<FollowedUser> users) {
        // Each page is kept in order after the last setUsers; for example, setUsers with 10 users
        // and then addUsers with 10 gives a new view two calls and 20 users.
        AddUsersCommand command = new AddUsersCommand(users);
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (MvpFollowedUsersView view : this.mViews) {
                view.addUsers(users);
            }

            this.mViewCommands.afterApply(command);
        }

    }

    @Override
    public void setCompleteIds(HashSet<Long> ids) {
        SetCompleteIdsCommand command = new SetCompleteIdsCommand(ids);
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (MvpFollowedUsersView view : this.mViews) {
                view.setCompleteIds(ids);
            }

            this.mViewCommands.afterApply(command);
        }

    }

    @Override
    public void setProgressIds(HashSet<Long> ids) {
        // The set is stored by reference, so changes the caller makes later are visible when this
        // command is replayed.
        SetProgressIdsCommand command = new SetProgressIdsCommand(ids);
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (MvpFollowedUsersView view : this.mViews) {
                view.setProgressIds(ids);
            }

            this.mViewCommands.afterApply(command);
        }

    }

    @Override
    public void setHasNext(boolean hasNext) {
        SetHasNextCommand command = new SetHasNextCommand(hasNext);
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (MvpFollowedUsersView view : this.mViews) {
                view.setHasNext(hasNext);
            }

            this.mViewCommands.afterApply(command);
        }

    }

    @Override
    public void setUnfollowError(int error) {
        // Unfollow errors, like the others, are not queued and only reach views attached at this
        // moment.
        SetUnfollowErrorCommand command = new SetUnfollowErrorCommand(error);
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (MvpFollowedUsersView view : this.mViews) {
                view.setUnfollowError(error);
            }

            this.mViewCommands.afterApply(command);
        }

    }

    public class SetUnfollowErrorCommand extends ViewCommand<MvpFollowedUsersView> {
        public final int error;

        SetUnfollowErrorCommand(int error) {
            // The tag string passed to ViewCommand is what SetDataStrategy compares, and the
            // strategy class decides how the queue treats the command.
            super("setUnfollowError", SkipStrategy.class);
            this.error = error;
        }

        /**
         * On replay, the queue calls apply with the attaching view, which forwards the stored
         * code.
         */
        @Override
        public void apply(MvpFollowedUsersView view) {
            view.setUnfollowError(this.error);
        }
    }

    public class SetHasNextCommand extends ViewCommand<MvpFollowedUsersView> {
        public final boolean hasNext;

        SetHasNextCommand(boolean hasNext) {
            super("setHasNext", AddToEndSingleStrategy.class);
            this.hasNext = hasNext;
        }

        @Override
        public void apply(MvpFollowedUsersView view) {
            view.setHasNext(this.hasNext);
        }
    }

    public class SetProgressIdsCommand extends ViewCommand<MvpFollowedUsersView> {
        public final HashSet<Long> ids;

        SetProgressIdsCommand(HashSet<Long> ids) {
            super("setProgressIds", AddToEndSingleStrategy.class);
            this.ids = ids;
        }

        @Override
        public void apply(MvpFollowedUsersView view) {
            view.setProgressIds(this.ids);
        }
    }

    public class SetCompleteIdsCommand extends ViewCommand<MvpFollowedUsersView> {
        public final HashSet<Long> ids;

        SetCompleteIdsCommand(HashSet<Long> ids) {
            super("setCompleteIds", AddToEndSingleStrategy.class);
            this.ids = ids;
        }

        @Override
        public void apply(MvpFollowedUsersView view) {
            view.setCompleteIds(this.ids);
        }
    }

    public class AddUsersCommand extends ViewCommand<MvpFollowedUsersView> {
        public final List<FollowedUser> users;

        AddUsersCommand(List<FollowedUser> users) {
            // "addUsers" must stay exactly this string, because SetDataStrategy removes queued
            // commands by matching this tag.
            super("addUsers", AddToEndStrategy.class);
            this.users = users;
        }

        @Override
        public void apply(MvpFollowedUsersView view) {
            view.addUsers(this.users);
        }
    }

    public class SetUsersCommand extends ViewCommand<MvpFollowedUsersView> {
        public final List<FollowedUser> users;

        SetUsersCommand(List<FollowedUser> users) {
            // SetDataStrategy is found by simple name as a nested class of MvpFollowedUsersView,
            // which this class implements; it clears the queue only for the tag "setUsers".
            super("setUsers", SetDataStrategy.class);
            this.users = users;
        }

        @Override
        public void apply(MvpFollowedUsersView view) {
            view.setUsers(this.users);
        }
    }

    public class SetLoadMoreErrorCommand extends ViewCommand<MvpFollowedUsersView> {
        public final int error;

        SetLoadMoreErrorCommand(int error) {
            // With SkipStrategy this command is never stored, so its apply is not reached through
            // replay.
            super("setLoadMoreError", SkipStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(MvpFollowedUsersView view) {
            view.setLoadMoreError(this.error);
        }
    }

    public class SetLoadMoreStatusCommand extends ViewCommand<MvpFollowedUsersView> {
        public final int status;

        SetLoadMoreStatusCommand(int status) {
            // Load-more status is its own class, so it does not displace the queued update status.
            super("setLoadMoreStatus", AddToEndSingleStrategy.class);
            this.status = status;
        }

        @Override
        public void apply(MvpFollowedUsersView view) {
            view.setLoadMoreStatus(this.status);
        }
    }

    public class SetUpdateErrorCommand extends ViewCommand<MvpFollowedUsersView> {
        public final int error;

        SetUpdateErrorCommand(int error) {
            super("setUpdateError", SkipStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(MvpFollowedUsersView view) {
            view.setUpdateError(this.error);
        }
    }

    public class SetUpdateStatusCommand extends ViewCommand<MvpFollowedUsersView> {
        public final int status;

        SetUpdateStatusCommand(int status) {
            // The kept update status value is 0 for UPDATE_STATUS_START or 1 for
            // UPDATE_STATUS_STOP, per the interface constants.
            super("setUpdateStatus", AddToEndSingleStrategy.class);
            this.status = status;
        }

        @Override
        public void apply(MvpFollowedUsersView view) {
            view.setUpdateStatus(this.status);
        }
    }
}
