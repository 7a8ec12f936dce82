/*
 * Logs a failure from loading the exchange pack and energy stats through RxClient.printError.
 */
package normeto.plus

import rx.functions.Action1

internal object CrystalsExchangePackErrorHandler : Action1<Throwable> {
	override fun call(throwable: Throwable) {
		RxClient.printError("load exchange energy pack and energy stats", throwable)
	}
}
