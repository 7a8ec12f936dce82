/*
 * Supplies Moxy with a fresh LoadUserAccessLevelPropertiesView$$State, which queues commands from
 * LoadUserAccessLevelPropertiesPresenter and applies them to attached views.
 */
package normeto.plus.mvp.presenters;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

import normeto.plus.mvp.views.LoadUserAccessLevelPropertiesView$$State;

public class LoadUserAccessLevelPropertiesPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new LoadUserAccessLevelPropertiesView$$State();
    }
}
