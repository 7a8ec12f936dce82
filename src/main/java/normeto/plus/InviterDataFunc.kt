/*
 * Extracts the InviterData payload from an inviter-data result, so the referral and reward
 * handlers can work on it directly.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.referral.data.InviterData
import com.prinevo.neutrinosdk.server.workers.referral.getInviterData.GetInviterDataResult
import rx.functions.Func1

internal object InviterDataFunc : Func1<GetInviterDataResult, InviterData> {
	override fun call(t: GetInviterDataResult) = t.data
}
