/*
 * Keeps only referrals that still have a next inviter reward; filter builds a new list, so the
 * result is assigned back to the pack.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.referral.data.InviterData
import rx.functions.Action1

internal object InviterReferralsHandler : Action1<InviterData> {
	override fun call(data: InviterData) {
		val referralsPack = data.referralsPack
		referralsPack.referrals =
				data.referralsPack.referrals.filter { it.nextInviterReward.isHasNextReward }
	}
}
