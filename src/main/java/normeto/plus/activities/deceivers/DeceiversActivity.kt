package normeto.plus.activities.deceivers

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.PresenterType
import com.prinevo.neutrinosdk.server.workers.top.data.Deceiver
import normeto.plus.R
import normeto.plus.activities.searchDeceivers.fragments.SearchDeceiversFragment
import normeto.plus.base.Colors
import normeto.plus.base.activities.MvpBaseActivity

/**
 * Users who stopped following the owner before their time: the scan for them on top
 * ([SearchDeceiversFragment]), then the list, where each can be punished once for energy.
 */
class DeceiversActivity : MvpBaseActivity(), MvpDeceiversView {

    @InjectPresenter(type = PresenterType.GLOBAL, tag = MvpDeceiversPresenter.TAG)
    lateinit var presenter: MvpDeceiversPresenter

    private val toolbar: Toolbar by findLazy(R.id.toolbar)
    private val coordinatorLayout: CoordinatorLayout by findLazy(R.id.coordinatorLayout)
    private val swipeRefreshLayout: SwipeRefreshLayout by findLazy(R.id.swipeRefreshLayout)
    private val recyclerView: RecyclerView by findLazy(R.id.recyclerView)
    private val gotEnergyTextView: TextView by findLazy(R.id.gotEnergyTextView)
    private val emptyTextView: TextView by findLazy(R.id.emptyTextView)

    private val adapter = DeceiversAdapter()
    private var hasMore = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deceivers)
        setCoordinatorLayout(coordinatorLayout)
        toolbar.setTitle(R.string.deceivers)
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_backspace_white_24dp)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        swipeRefreshLayout.setColorSchemeColors(*Colors.SWIPE_REFRESH)
        swipeRefreshLayout.setOnRefreshListener { presenter.update() }
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (hasMore && dy > 0 && layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - 3) presenter.loadMore()
            }
        })
        if (savedInstanceState == null) presentFragment(SearchDeceiversFragment::class.java, "search_deceivers")
    }

    override fun setGotEnergy(energy: Int) {
        gotEnergyTextView.text = getString(R.string.deceivers_got_energy, energy)
    }

    override fun setProgressIds(ids: HashSet<Long>) = adapter.run { progressIds = ids; notifyDataSetChanged() }

    override fun setCompleteIds(ids: HashSet<Long>) = adapter.run { completeIds = ids; notifyDataSetChanged() }

    override fun setUpdateStatus(status: Int) {
        swipeRefreshLayout.isRefreshing = status == 0
    }

    override fun setLoadMoreStatus(status: Int) {}

    override fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    override fun setUsers(users: List<Deceiver>) {
        adapter.users.clear()
        addUsers(users)
    }

    override fun addUsers(users: List<Deceiver>) {
        adapter.users.addAll(users)
        adapter.notifyDataSetChanged()
        emptyTextView.visibility = if (adapter.users.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun setPunishDeceiverError(error: Int) = showError(error)

    override fun setUpdateError(error: Int) = showError(error)

    override fun setLoadMoreError(error: Int) = showError(error)

    private fun showError(error: Int) {
        showSnackbar(when (error) {
            0 -> R.string.msg_connection_error
            1 -> R.string.msg_backend_error
            else -> R.string.msg_something_went_wrong
        })
    }

    /** A row a deceiver: the name and the punish button (in progress, or done once punished). */
    inner class DeceiversAdapter : RecyclerView.Adapter<DeceiversAdapter.Holder>() {
        val users = ArrayList<Deceiver>()
        var progressIds = HashSet<Long>()
        var completeIds = HashSet<Long>()

        override fun getItemCount() = users.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(layoutInflater.inflate(R.layout.view_deceiver, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val user = users[position]
            holder.nameTextView.text = user.name
            holder.punishButton.isEnabled = user.id !in progressIds && user.id !in completeIds
            holder.punishButton.text = when (user.id) {
                in completeIds -> getString(R.string.deceivers_punished)
                in progressIds -> getString(R.string.pleaseWait)
                else -> getString(R.string.deceivers_punish, user.energyForPunishment.toInt())
            }
            holder.punishButton.setOnClickListener { presenter.punish(user) }
        }

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val nameTextView: TextView = view.findViewById(R.id.nameTextView)
            val punishButton: Button = view.findViewById(R.id.punishButton)
        }
    }
}
