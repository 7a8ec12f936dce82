/*
 * Reports a failed owner-data load through RxClient.printError with a fixed label.
 */
package normeto.plus

import rx.functions.Action1

internal object LoadOwnerDataErrorHandler : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        RxClient.printError("load owner data", throwable)
    }
}
