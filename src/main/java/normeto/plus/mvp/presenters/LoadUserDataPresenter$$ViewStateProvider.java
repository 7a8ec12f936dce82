/*
 * Supplies Moxy with a fresh LoadUserDataView$$State, which queues commands from
 * LoadUserDataPresenter and applies them to attached views.
 */
package normeto.plus.mvp.presenters;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

import normeto.plus.mvp.views.LoadUserDataView$$State;

public class LoadUserDataPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new LoadUserDataView$$State();
    }
}
