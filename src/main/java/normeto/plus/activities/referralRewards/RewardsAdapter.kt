package normeto.plus.activities.referralRewards

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorteza.android.common.ViewContext
import com.dorteza.android.views.recyclerView.adapters.section.SectionAdapter
import com.prinevo.neutrinosdk.server.workers.referral.data.RewardForReferral
import utils.views.recyclerView.UnicIntGenerator

/**
 * The section of the rewards after the next one, each a card like the next reward's, with how far
 * the referral's crystals are towards it.
 */
class RewardsAdapter(
    private val referralCrystals: Int,
    private val core: ViewContext
) : SectionAdapter<ReferralRewardsFragment.NextRewardAdapter.ViewHolder>() {

    private val viewType = UnicIntGenerator.generate()
    private var rewards: List<RewardForReferral> = emptyList()

    fun setRewards(rewards: List<RewardForReferral>) {
        this.rewards = rewards
        notifyDataSetChanged()
    }

    override fun itemsCount() = rewards.size

    override fun getItemId(position: Int) = rewards[position].reward.id

    override fun getItemViewType(position: Int) = viewType

    override fun isTrueViewType(viewType: Int) = viewType == this.viewType

    override fun isTrueViewHolder(holder: RecyclerView.ViewHolder) = holder is ReferralRewardsFragment.NextRewardAdapter.ViewHolder

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ReferralRewardsFragment.NextRewardAdapter.ViewHolder(core)

    override fun onBindViewHolder(holder: ReferralRewardsFragment.NextRewardAdapter.ViewHolder, position: Int) =
        holder.fill(rewards[position].reward, referralCrystals)
}
