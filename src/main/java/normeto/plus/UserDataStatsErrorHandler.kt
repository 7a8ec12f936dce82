/*
 * Reports a failed stats refresh after a user-data load, using the same label as
 * UpdateUserStatsErrorHandler.
 */
package normeto.plus

import rx.functions.Action1

internal object UserDataStatsErrorHandler : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        RxClient.printError("update user stats", throwable)
    }
}
