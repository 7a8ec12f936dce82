/*
 * Func1 for an Rx map step that returns the pack field of a GetReferralsResult as a ReferralsPack.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.referral.data.ReferralsPack
import com.prinevo.neutrinosdk.server.workers.referral.getReferrals.GetReferralsResult

import rx.functions.Func1

internal object ReferralsPackExtractor : Func1<GetReferralsResult, ReferralsPack> {
    override fun call(result: GetReferralsResult) = result.pack
}
