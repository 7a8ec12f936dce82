/*
 * Rx error callback that logs each Throwable through RxClient.printError for followed-user loads.
 */
package normeto.plus

import rx.functions.Action1

internal object FollowedUsersLoadErrorHandler : Action1<Throwable> {
    override fun call(t: Throwable) {
        RxClient.printError("load followed users", t)
    }
}
