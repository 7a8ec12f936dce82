/*
 * Supplies Moxy with a fresh LoadLikeOrdersView$$State, which queues commands from
 * LoadLikeOrdersPresenter and applies them to attached views.
 */
package normeto.plus.mvp.presenters;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

import normeto.plus.mvp.views.LoadLikeOrdersView$$State;

public class LoadLikeOrdersPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new LoadLikeOrdersView$$State();
    }
}
