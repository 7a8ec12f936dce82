/*
 * Rx error callback that forwards each Throwable to RxClient.printError with a cancel-like-order
 * label.
 */
package normeto.plus

import rx.functions.Action1

internal object CancelLikeOrderErrorHandler : Action1<Throwable> {
    override fun call(t: Throwable) {
        RxClient.printError("cancel like order", t)
    }
}
