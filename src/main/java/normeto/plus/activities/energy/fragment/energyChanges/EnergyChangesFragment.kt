package normeto.plus.activities.energy.fragment.energyChanges

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.arellomobile.mvp.presenter.InjectPresenter
import com.db.chart.model.LineSet
import com.db.chart.view.LineChartView
import com.prinevo.neutrinosdk.server.workers.energy.data.AggregatedEnergyTransaction

import normeto.plus.R
import normeto.plus.base.Colors
import normeto.plus.base.fragments.MvpBaseFragment
import normeto.plus.storage.MemoryCache

/**
 * The energy screen's second tab: the user's energy changes of the last days as a line chart.
 */
class EnergyChangesFragment : MvpBaseFragment(), MvpEnergyChangesView {

    @InjectPresenter
    lateinit var presenter: MvpEnergyChangesPresenter

    override fun createView(): View = inflate(R.layout.frag_energy_changes)

    private val swipeRefreshLayout: SwipeRefreshLayout get() = requireView().findViewById(R.id.swipe_refresh_layout)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        swipeRefreshLayout.setColorSchemeColors(*Colors.SWIPE_REFRESH)
        swipeRefreshLayout.setOnRefreshListener { presenter.update() }
    }

    override fun setUpdateTransactionsStatus(status: MvpEnergyChangesView.UpdateTransactionsStatus) {
        swipeRefreshLayout.isRefreshing = status == MvpEnergyChangesView.UpdateTransactionsStatus.START
    }

    override fun setUpdateTransactionsError(error: MvpEnergyChangesView.UpdateTransactionsError) {
        when (error) {
            MvpEnergyChangesView.UpdateTransactionsError.BACKEND_EXCEPTION -> showSnackbar(R.string.msg_backend_error)
            MvpEnergyChangesView.UpdateTransactionsError.IO_EXCEPTION -> showSnackbar(R.string.msg_connection_error)
            MvpEnergyChangesView.UpdateTransactionsError.SMT_WENT_WRONG -> showSnackbar(R.string.msg_something_went_wrong)
        }
    }

    override fun setItems(items: List<AggregatedEnergyTransaction>) {
        val tools = ChartTools(items, MemoryCache.getUserPoints()?.getEnergyAsInt() ?: 0)
        val data = tools.prepareData()
        requireView().findViewById<TextView>(R.id.energy_delta_text_view).text =
                getString(R.string.energy_changes_delta, tools.energyDelta())

        val tooltip = CustomTooltip(requireContext(), R.layout.view_energy_chart_tooltip, R.id.value_text_view)
        tooltip.setAssociatedValues(data.energyValues)

        requireView().findViewById<LineChartView>(R.id.chart_view).apply {
            reset()
            addData(LineSet(data.labels, data.values).setColor(Color.WHITE))
            setAxisBorderValues(data.minValue.toFloat(), data.maxValue.toFloat())
            setTooltips(tooltip)
            show()
        }
    }
}
