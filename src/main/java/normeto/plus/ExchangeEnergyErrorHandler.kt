/*
 * Rx error callback that logs each Throwable through RxClient.printError as an energy exchange
 * failure.
 */
package normeto.plus

import rx.functions.Action1

internal object ExchangeEnergyErrorHandler : Action1<Throwable> {
    override fun call(t: Throwable) {
        RxClient.printError("exchange energy", t)
    }
}
