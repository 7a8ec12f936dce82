/*
 * Sorts inviter rewards in place by ascending rank; with zero or one reward it does nothing.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.referral.data.InviterData
import rx.functions.Action1

internal object InviterRewardsHandler : Action1<InviterData> {
	override fun call(data: InviterData) {
		if (data.rewards.size > 1)
			data.rewards.sortBy { it.rank }
	}
}
