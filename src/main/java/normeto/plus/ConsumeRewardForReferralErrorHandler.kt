/*
 * Rx error callback that logs each Throwable through RxClient.printError under a consume-reward
 * label.
 */
package normeto.plus

import rx.functions.Action1

internal object ConsumeRewardForReferralErrorHandler : Action1<Throwable> {
    override fun call(t: Throwable) {
        RxClient.printError("consume reward for referral", t)
    }
}
