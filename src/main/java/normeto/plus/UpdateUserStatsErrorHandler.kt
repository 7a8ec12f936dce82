/*
 * Reports a failed user-stats update through RxClient.printError with a fixed label.
 */
package normeto.plus

import rx.functions.Action1

internal object UpdateUserStatsErrorHandler : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        RxClient.printError("update user stats", throwable)
    }
}
