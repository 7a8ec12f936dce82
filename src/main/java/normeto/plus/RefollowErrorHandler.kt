/*
 * Reports a failed refollow through RxClient.printError with a fixed label.
 */
package normeto.plus

import rx.functions.Action1

internal object RefollowErrorHandler : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        RxClient.printError("reffolow deceived user", throwable)
    }
}
