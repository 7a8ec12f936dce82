/*
 * Stands between the presenter and the dialog. Each setStatistics call is recorded in the command
 * queue and forwarded to every attached view, so a view that attaches later still gets the data.
 */
package normeto.plus.activities.main.fragments.top.dialog.statistics;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

public class StatisticsView$$State extends MvpViewState<StatisticsView> implements StatisticsView {
  @Override
  public void setStatistics(
      StatisticsView.Statistics statistics) {
    SetStatisticsCommand setStatisticsCommand = new SetStatisticsCommand(statistics);
    mViewCommands.beforeApply(setStatisticsCommand);

    // With no view attached, the command stays queued and is applied once a view attaches.
    // afterApply runs only when at least one view has received the call.
    if (mViews == null || mViews.isEmpty()) {
      return;
    }

    for (StatisticsView view : mViews) {
      view.setStatistics(statistics);
    }

    mViewCommands.afterApply(setStatisticsCommand);
  }

  public class SetStatisticsCommand extends ViewCommand<StatisticsView> {
    public final StatisticsView.Statistics statistics;

    SetStatisticsCommand(
        StatisticsView.Statistics statistics) {
      super("setStatistics", AddToEndStrategy.class);
      this.statistics = statistics;
    }

    @Override
    public void apply(StatisticsView mvpView) {
      mvpView.setStatistics(statistics);
    }
  }
}
