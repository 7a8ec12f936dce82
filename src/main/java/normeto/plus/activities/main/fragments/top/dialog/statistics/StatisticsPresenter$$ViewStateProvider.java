/*
 * Supplies the view state the presenter talks to. Each call returns a new StatisticsView$$State
 * that records setStatistics calls and forwards them to the view.
 */
package normeto.plus.activities.main.fragments.top.dialog.statistics;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class StatisticsPresenter$$ViewStateProvider extends ViewStateProvider {
  /**
   * Creates new instance of view state.
   */
  @Override
  public MvpViewState<? extends MvpView> getViewState() {
    return new StatisticsView$$State();
  }

}
