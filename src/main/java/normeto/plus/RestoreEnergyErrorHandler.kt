/*
 * Reports a failed energy restore through RxClient.printError with a fixed label.
 */
package normeto.plus

import rx.functions.Action1

internal object RestoreEnergyErrorHandler : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        RxClient.printError("restore energy", throwable)
    }
}
