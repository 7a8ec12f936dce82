/*
 * Rx error callback that logs each Throwable through RxClient.printError for referral loading.
 */
package normeto.plus

import rx.functions.Action1

internal object GetReferralsErrorHandler : Action1<Throwable> {
    override fun call(t: Throwable) {
        RxClient.printError("get referrals", t)
    }
}
