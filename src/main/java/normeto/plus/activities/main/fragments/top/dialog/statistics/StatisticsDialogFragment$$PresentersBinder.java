/*
 * Connects the statistics dialog to its presenter for the MVP library. The binder reports exactly
 * one presenter field, and that field both creates a new StatisticsPresenter and writes it into
 * the fragment's presenter field.
 */
package normeto.plus.activities.main.fragments.top.dialog.statistics;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

public class StatisticsDialogFragment$$PresentersBinder extends PresenterBinder<StatisticsDialogFragment> {

    @Override
    public List<PresenterField<StatisticsDialogFragment>> getPresenterFields() {
        List<PresenterField<StatisticsDialogFragment>> presenters = new ArrayList<>(1);
        presenters.add(new presenterBinder());
        return presenters;
    }

    /**
     * Describes the field named presenter as local with a null tag, so the presenter belongs to
     * this one view and is not looked up by tag.
     */
    public class presenterBinder extends PresenterField<StatisticsDialogFragment> {

        public presenterBinder() {
            super(
                    "presenter",
                    PresenterType.LOCAL,
                    null,
                    StatisticsPresenter.class
            );
        }

        @Override
        public void bind(StatisticsDialogFragment target, MvpPresenter presenter) {
            target.presenter = (StatisticsPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(StatisticsDialogFragment target) {
            return new StatisticsPresenter();
        }
    }
}
