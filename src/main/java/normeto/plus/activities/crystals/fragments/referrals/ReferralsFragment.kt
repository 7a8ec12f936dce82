package normeto.plus.activities.crystals.fragments.referrals

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.arellomobile.mvp.presenter.InjectPresenter
import com.prinevo.neutrinosdk.server.workers.referral.data.InviterStats
import com.prinevo.neutrinosdk.server.workers.referral.data.Referral
import com.prinevo.neutrinosdk.server.workers.referral.data.Reward
import normeto.plus.NavigationRouter
import normeto.plus.R
import normeto.plus.backendWrapper.Client
import normeto.plus.base.fragments.MvpBaseFragment

/**
 * The referral program page of the gain-crystals screen: the invite code while nobody was invited
 * (MvpReferralsIntroPresenter), else the user's referrals, paged, each with its next reward to
 * claim (MvpReferralsMainPresenter). A tap on a referral opens its rewards.
 */
class ReferralsFragment : MvpBaseFragment(), MvpReferralsIntroView, MvpReferralsMainView {

    @InjectPresenter
    lateinit var introPresenter: MvpReferralsIntroPresenter

    @InjectPresenter
    lateinit var mainPresenter: MvpReferralsMainPresenter

    private val adapter = ReferralsAdapter()

    private val swipeRefreshLayout: SwipeRefreshLayout get() = find(R.id.swipeRefreshLayout)
    private val introTextView: TextView get() = find(R.id.introTextView)
    private val statsTextView: TextView get() = find(R.id.statsTextView)
    private val referralsRecyclerView: RecyclerView get() = find(R.id.referralsRecyclerView)

    override fun createView(): View = inflate(R.layout.frag_referrals)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        introTextView.text = getString(R.string.referrals_intro, Client.sessionData.userId)
        swipeRefreshLayout.setOnRefreshListener {
            introPresenter.update()
            mainPresenter.update()
        }
        referralsRecyclerView.layoutManager = LinearLayoutManager(context)
        referralsRecyclerView.adapter = adapter
        referralsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!recyclerView.canScrollVertically(1)) mainPresenter.loadMore()
            }
        })
    }

    // MvpReferralsIntroView

    override fun setUpdateStatus(status: MvpReferralsIntroView.UpdateStatus) {
        swipeRefreshLayout.isRefreshing = status == MvpReferralsIntroView.UpdateStatus.START
    }

    override fun setDataState(state: MvpReferralsIntroView.DataState) {
        introTextView.visibility = if (state == MvpReferralsIntroView.DataState.HAS_NOT_INVITED_USERS) View.VISIBLE else View.GONE
        if (state == MvpReferralsIntroView.DataState.HAS_INVITED_USERS) mainPresenter.update()
    }

    // MvpReferralsMainView

    override fun setItems(rewards: List<Reward>, referrals: List<Referral>) = setReferrals(referrals)

    override fun setReferrals(referrals: List<Referral>) {
        adapter.referrals = referrals.toMutableList()
        adapter.notifyDataSetChanged()
    }

    /** The reward table is shown per referral, on its rewards screen. */
    override fun setRewards(rewards: List<Reward>) {}

    override fun setInviterStats(stats: InviterStats) {
        statsTextView.text = getString(R.string.referrals_stats, stats.totalReferrals, stats.totalActiveReferrals)
    }

    override fun setUpdateState(state: MvpReferralsMainView.UpdateState) {
        swipeRefreshLayout.isRefreshing = state == MvpReferralsMainView.UpdateState.START
    }

    override fun setUpdateError(error: MvpReferralsMainView.UpdateError) = showError(error.name)

    override fun setGetRewardState(state: MvpReferralsMainView.GetRewardState) {
        swipeRefreshLayout.isRefreshing = state == MvpReferralsMainView.GetRewardState.START
    }

    override fun setGetRewardError(error: MvpReferralsMainView.GetRewardError) = showError(error.name)

    override fun onRewardReceived(crystals: Int, energy: Int) {
        showSnackbar(getString(R.string.referrals_reward_received, crystals, energy))
    }

    override fun setGetRewardResult(result: MvpReferralsMainView.GetRewardResult) {
        when (result) {
            MvpReferralsMainView.GetRewardResult.ALREADY_CONSUMED -> showSnackbar(R.string.referrals_reward_already_consumed)
            MvpReferralsMainView.GetRewardResult.TO_EARLY -> showSnackbar(R.string.referrals_reward_too_early)
            MvpReferralsMainView.GetRewardResult.OK -> Unit
        }
    }

    override fun updateReferral(referral: Referral) {
        val index = adapter.referrals.indexOfFirst { it.id == referral.id }
        if (index >= 0) {
            adapter.referrals[index] = referral
            adapter.notifyItemChanged(index)
        }
    }

    override fun setDataState(state: MvpReferralsMainView.DataState) {
        val hasData = state == MvpReferralsMainView.DataState.HAS_DATA
        referralsRecyclerView.visibility = if (hasData) View.VISIBLE else View.GONE
        statsTextView.visibility = if (hasData) View.VISIBLE else View.GONE
    }

    override fun setLoadState(state: MvpReferralsMainView.LoadState) {}

    override fun setLoadError(error: MvpReferralsMainView.LoadError) = showError(error.name)

    override fun setHasNext(hasMore: Boolean) {}

    override fun addReferrals(referrals: List<Referral>) {
        val start = adapter.referrals.size
        adapter.referrals.addAll(referrals)
        adapter.notifyItemRangeInserted(start, referrals.size)
    }

    /** The three error enums share their names. */
    private fun showError(name: String) {
        when (name) {
            "BACKEND_ERROR" -> showBackendErrorMessage()
            "CONNECTION_ERROR" -> showConnectionErrorMessage()
            else -> showSomethingWentWrongMessage()
        }
    }

    private inner class ReferralsAdapter : RecyclerView.Adapter<ReferralsAdapter.Holder>() {
        var referrals = mutableListOf<Referral>()

        override fun getItemCount() = referrals.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.view_item_referral, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) = holder.fill(referrals[position])

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            private val nameTextView: TextView = view.findViewById(R.id.nameTextView)
            private val crystalsTextView: TextView = view.findViewById(R.id.crystalsTextView)
            private val getRewardButton: Button = view.findViewById(R.id.getRewardButton)

            fun fill(referral: Referral) {
                nameTextView.text = referral.userName ?: referral.userURL
                crystalsTextView.text = referral.earnedCrystals.toString()
                getRewardButton.visibility = if (referral.nextInviterReward.isHasNextReward) View.VISIBLE else View.GONE
                getRewardButton.setOnClickListener { mainPresenter.consumeReward(referral) }
                itemView.setOnClickListener { NavigationRouter.startReferralRewardsActivity(activity!!, referral) }
            }
        }
    }
}
