/*
 * Reports a failed user-data load through RxClient.printError with a fixed label.
 */
package normeto.plus

import rx.functions.Action1

internal object UserDataErrorHandler : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        RxClient.printError("load user data", throwable)
    }
}
