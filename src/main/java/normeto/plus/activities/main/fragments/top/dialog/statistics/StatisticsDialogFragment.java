/*
 * Shows the statistics dialog as a vertical list of label and value rows. Once the dialog view is
 * created, the list, its adapter and a time formatter are set up. The presenter later calls
 * setStatistics, which turns one Statistics snapshot into rows and hands them to the adapter. The
 * formatter is dropped in onDestroyView and rebuilt on the next view creation, and setStatistics
 * relies on it being set.
 */
package normeto.plus.activities.main.fragments.top.dialog.statistics;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arellomobile.mvp.presenter.InjectPresenter;
import com.dorteza.android.helpers.TypefaceHelper;

import java.util.ArrayList;
import java.util.List;

import normeto.plus.R;
import normeto.plus.base.Colors;
import normeto.plus.base.dialogs.BaseDialogFragment;

import utils.SpannableTools;

public class StatisticsDialogFragment extends BaseDialogFragment implements StatisticsView {

    RecyclerView recyclerView;
    @InjectPresenter
    StatisticsPresenter presenter;
    private StatisticsAdapter adapter;
    private TimeSpannableFormatter timeSpannableFormatter;

    @Override
    protected void onDialogViewCreated(final View view) {
        super.onDialogViewCreated(view);

        recyclerView = view.findViewById(R.id.recyclerView);

        // Unit labels come from string resources in lower case; the two colors and the factor are
        // passed to the formatter as given.
        timeSpannableFormatter = new TimeSpannableFormatter(getString(R.string.days).toLowerCase(),
                getString(R.string.h).toLowerCase(),
                getString(R.string.m).toLowerCase(),
                R.color.primary_dark,
                R.color.primary,
                0.5f);

        // The adapter gets its row views through this callback, which forwards to the fragment's
        // own inflate.
        adapter = new StatisticsAdapter(new StatisticsAdapter.Inflater() {
            @Override
            public View inflate(int layoutId) {
                return StatisticsDialogFragment.this.inflate(layoutId);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected boolean isShouldInjectsPresenters() {
        return true;
    }

    @Override
    protected void applyTypeface(TextView view) {
        super.applyTypeface(view);

        // Runs after the base call, so this Roboto regular asset is the font the view ends up
        // with.
        TypefaceHelper.INSTANCE.applyTypeface("RobotoTTF/Roboto-Regular.ttf", view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        timeSpannableFormatter = null;
    }

    @Override
    protected CharSequence getTitle() {
        return SpannableTools.INSTANCE.color(
                getString(R.string.statistics),
                Colors.getColor(R.color.accent)
        );
    }

    @Override
    public void setStatistics(StatisticsView.Statistics statistics) {

        List<StatisticsAdapter.ItemData> data = new ArrayList<>();

        // Session rows appear only when the user is in the top and has gained followers this
        // session. For example, a user in the top with 0 session followers gets just the two total
        // rows.
        if (statistics.isUserInTop() && statistics.getGotFollowersForCurrentSession() != 0) {
            data.add(new StatisticsAdapter.ItemData(getString(R.string.remains_time_to_be_in_top),
                    timeSpannableFormatter.format(statistics.getRemainsToBeInTopSeconds())));

            data.add(new StatisticsAdapter.ItemData(getString(R.string.followers_for_current_session),
                    String.valueOf(statistics.getGotFollowersForCurrentSession())));
        }

        data.add(new StatisticsAdapter.ItemData(getString(R.string.total_got_followers),
                String.valueOf(statistics.getTotalGotFollowers())));

        data.add(new StatisticsAdapter.ItemData(getString(R.string.total_time_int_top),
                timeSpannableFormatter.format(statistics.getTotalBoughtSeconds())));

        // The whole row list is rebuilt on every call and passed to the adapter in one update.
        adapter.update(data);

    }

    @Override
    protected View createChildView() {
        return inflate(R.layout.dialog_owner_top_statistica);
    }
}
