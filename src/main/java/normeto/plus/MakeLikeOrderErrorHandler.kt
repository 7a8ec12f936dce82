/*
 * Rx error callback that logs each Throwable through RxClient.printError for like order creation.
 */
package normeto.plus

import rx.functions.Action1

internal object MakeLikeOrderErrorHandler : Action1<Throwable> {
    override fun call(t: Throwable) {
        RxClient.printError("make like order", t)
    }
}
