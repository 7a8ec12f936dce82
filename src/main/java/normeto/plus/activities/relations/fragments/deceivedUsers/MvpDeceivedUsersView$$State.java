/*
 * Stands between a presenter and the deceived-users screens: each interface method is turned into
 * a command object, offered to the command queue in mViewCommands, and then sent straight to every
 * view currently in mViews. A view that attaches receives the queued commands in order, so each
 * command's strategy decides what a recreated screen sees again. The order inside each method
 * matters. beforeApply runs first and always, while delivery and afterApply happen only when at
 * least one view is attached. The nested command classes hold the argument, the tag string and the
 * strategy class used for queueing.
 */
package normeto.plus.activities.relations.fragments.deceivedUsers;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy;
import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.DeceivedUser;

import java.util.HashSet;
import java.util.List;

public class MvpDeceivedUsersView$$State extends MvpViewState<MvpDeceivedUsersView> implements MvpDeceivedUsersView {
    @Override
    public void setUpdateStatus(int status) {
        // Update status uses AddToEndSingleStrategy, so the queue keeps only the newest of these
        // commands: sending START and then STOP leaves a single STOP command for replay.
        SetUpdateStatusCommand command = new SetUpdateStatusCommand(status);
        // Queueing happens before the check for views, so a status sent while no screen is
        // attached is still kept and reaches the next view that attaches.
        this.mViewCommands.beforeApply(command);
        // Without views the method ends here, and afterApply is never called for this command.
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (MvpDeceivedUsersView view : this.mViews) {
                view.setUpdateStatus(status);
            }

            this.mViewCommands.afterApply(command);
        }

    }

    @Override
    public void setUpdateError(int error) {
        // Errors use SkipStrategy, which keeps nothing: an error raised while no view is attached
        // is lost, and a view attaching later is never shown an old error again.
        SetUpdateErrorCommand command = new SetUpdateErrorCommand(error);
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (MvpDeceivedUsersView view : this.mViews) {
                view.setUpdateError(error);
            }

            this.mViewCommands.afterApply(command);
        }

    }

    @Override
    public void setLoadMoreStatus(int status) {
        // Load-more status has its own command class, so its single kept entry is separate from
        // the update status entry.
        SetLoadMoreStatusCommand command = new SetLoadMoreStatusCommand(status);
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (MvpDeceivedUsersView view : this.mViews) {
                view.setLoadMoreStatus(status);
            }

            this.mViewCommands.afterApply(command);
        }

    }

    @Override
    public void setLoadMoreError(int error) {
        SetLoadMoreErrorCommand command = new SetLoadMoreErrorCommand(error);
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (MvpDeceivedUsersView view : this.mViews) {
                view.setLoadMoreError(error);
            }

            this.mViewCommands.afterApply(command);
        }

    }

    @Override
    public void setUsers(List<DeceivedUser> users) {
        // SetDataStrategy removes every queued setUsers and addUsers command before adding this
        // one, so replay rebuilds the list from this call onward.
        SetUsersCommand command = new SetUsersCommand(users);
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (MvpDeceivedUsersView view : this.mViews) {
                view.setUsers(users);
            }

            this.mViewCommands.afterApply(command);
        }

    }

    @Override
    public void addUsers(List<DeceivedUser> users) {
        // Pages are appended and all kept: after setUsers with 20 users and two addUsers with 20
        // and 15, a new view is replayed those three calls and ends with 55 users.
        AddUsersCommand command = new AddUsersCommand(users);
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (MvpDeceivedUsersView view : this.mViews) {
                view.addUsers(users);
            }

            this.mViewCommands.afterApply(command);
        }

    }

    @Override
    public void setCompleteIds(HashSet<Long> ids) {
        // The command keeps the same HashSet reference it was given, so a replay shows what the
        // set holds at replay time, not at the time of this call.
        SetCompleteIdsCommand command = new SetCompleteIdsCommand(ids);
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (MvpDeceivedUsersView view : this.mViews) {
                view.setCompleteIds(ids);
            }

            this.mViewCommands.afterApply(command);
        }

    }

    @Override
    public void setProgressIds(HashSet<Long> ids) {
        SetProgressIdsCommand command = new SetProgressIdsCommand(ids);
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (MvpDeceivedUsersView view : this.mViews) {
                view.setProgressIds(ids);
            }

            this.mViewCommands.afterApply(command);
        }

    }

    @Override
    public void setHasNext(boolean hasNext) {
        // Only the newest hasNext value stays queued.
        SetHasNextCommand command = new SetHasNextCommand(hasNext);
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (MvpDeceivedUsersView view : this.mViews) {
                view.setHasNext(hasNext);
            }

            this.mViewCommands.afterApply(command);
        }

    }

    @Override
    public void setReffolowError(int error) {
        // Like the other errors, this one is skipped by the queue and reaches only views attached
        // right now.
        SetReffolowErrorCommand command = new SetReffolowErrorCommand(error);
        this.mViewCommands.beforeApply(command);
        if (this.mViews != null && !this.mViews.isEmpty()) {
            for (MvpDeceivedUsersView view : this.mViews) {
                view.setReffolowError(error);
            }

            this.mViewCommands.afterApply(command);
        }

    }

    public class SetReffolowErrorCommand extends ViewCommand<MvpDeceivedUsersView> {
        public final int error;

        SetReffolowErrorCommand(int error) {
            super("setReffolowError", SkipStrategy.class);
            this.error = error;
        }

        /**
         * apply is what replay calls; it forwards the stored code to the view method of the same
         * name.
         */
        @Override
        public void apply(MvpDeceivedUsersView view) {
            view.setReffolowError(this.error);
        }
    }

    public class SetHasNextCommand extends ViewCommand<MvpDeceivedUsersView> {
        public final boolean hasNext;

        SetHasNextCommand(boolean hasNext) {
            super("setHasNext", AddToEndSingleStrategy.class);
            this.hasNext = hasNext;
        }

        @Override
        public void apply(MvpDeceivedUsersView view) {
            view.setHasNext(this.hasNext);
        }
    }

    public class SetProgressIdsCommand extends ViewCommand<MvpDeceivedUsersView> {
        public final HashSet<Long> ids;

        SetProgressIdsCommand(HashSet<Long> ids) {
            super("setProgressIds", AddToEndSingleStrategy.class);
            this.ids = ids;
        }

        @Override
        public void apply(MvpDeceivedUsersView view) {
            view.setProgressIds(this.ids);
        }
    }

    public class SetCompleteIdsCommand extends ViewCommand<MvpDeceivedUsersView> {
        public final HashSet<Long> ids;

        SetCompleteIdsCommand(HashSet<Long> ids) {
            super("setCompleteIds", AddToEndSingleStrategy.class);
            this.ids = ids;
        }

        @Override
        public void apply(MvpDeceivedUsersView view) {
            view.setCompleteIds(this.ids);
        }
    }

    public class AddUsersCommand extends ViewCommand<MvpDeceivedUsersView> {
        public final List<DeceivedUser> users;

        AddUsersCommand(List<DeceivedUser> users) {
            // The tag "addUsers" is one of the two strings SetDataStrategy.beforeApply looks for
            // when clearing old list commands, so it must not change on its own.
            super("addUsers", AddToEndStrategy.class);
            this.users = users;
        }

        @Override
        public void apply(MvpDeceivedUsersView view) {
            view.addUsers(this.users);
        }
    }

    public class SetUsersCommand extends ViewCommand<MvpDeceivedUsersView> {
        public final List<DeceivedUser> users;

        SetUsersCommand(List<DeceivedUser> users) {
            // SetDataStrategy is the interface's nested class, reachable by simple name because
            // this class implements that interface; its beforeApply only clears the queue when
            // this tag is exactly "setUsers".
            super("setUsers", SetDataStrategy.class);
            this.users = users;
        }

        @Override
        public void apply(MvpDeceivedUsersView view) {
            view.setUsers(this.users);
        }
    }

    public class SetLoadMoreErrorCommand extends ViewCommand<MvpDeceivedUsersView> {
        public final int error;

        SetLoadMoreErrorCommand(int error) {
            // With SkipStrategy this command is built and offered to the queue but never stored,
            // so its apply never runs on replay.
            super("setLoadMoreError", SkipStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(MvpDeceivedUsersView view) {
            view.setLoadMoreError(this.error);
        }
    }

    public class SetLoadMoreStatusCommand extends ViewCommand<MvpDeceivedUsersView> {
        public final int status;

        SetLoadMoreStatusCommand(int status) {
            super("setLoadMoreStatus", AddToEndSingleStrategy.class);
            this.status = status;
        }

        @Override
        public void apply(MvpDeceivedUsersView view) {
            view.setLoadMoreStatus(this.status);
        }
    }

    public class SetUpdateErrorCommand extends ViewCommand<MvpDeceivedUsersView> {
        public final int error;

        SetUpdateErrorCommand(int error) {
            super("setUpdateError", SkipStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(MvpDeceivedUsersView view) {
            view.setUpdateError(this.error);
        }
    }

    public class SetUpdateStatusCommand extends ViewCommand<MvpDeceivedUsersView> {
        public final int status;

        SetUpdateStatusCommand(int status) {
            // Update and load-more status share the values START = 0 and STOP = 1 but are separate
            // classes, so AddToEndSingleStrategy keeps one entry of each.
            super("setUpdateStatus", AddToEndSingleStrategy.class);
            this.status = status;
        }

        @Override
        public void apply(MvpDeceivedUsersView view) {
            view.setUpdateStatus(this.status);
        }
    }
}
