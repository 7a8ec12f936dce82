/*
 * Prints any throwable through RxClient.printError under the label for getting a referral reward.
 */
package normeto.plus

import rx.functions.Action1

object RewardErrorLogger : Action1<Throwable> {
    override fun call(e: Throwable) = RxClient.printError("get reward for referral", e)
}
