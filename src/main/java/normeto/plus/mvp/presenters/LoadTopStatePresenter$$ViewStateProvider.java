/*
 * Supplies the presenter's view state: each call to getViewState builds a new
 * LoadTopStateView$$State, so no instance is shared between calls.
 */
package normeto.plus.mvp.presenters;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

import normeto.plus.mvp.views.LoadTopStateView$$State;

public class LoadTopStatePresenter$$ViewStateProvider extends ViewStateProvider {
  @Override
  public MvpViewState<? extends MvpView> getViewState() {
    return new LoadTopStateView$$State();
  }
}
