/*
 * Rx error callback that logs each Throwable with RxClient.printError for deceived-user loads.
 */
package normeto.plus

import rx.functions.Action1

internal object DeceivedUsersLoadErrorHandler : Action1<Throwable> {
    override fun call(t: Throwable) {
        RxClient.printError("load deceived users", t)
    }
}
