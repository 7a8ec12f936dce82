/*
 * Logs a failure to load inviter data through RxClient.printError.
 */
package normeto.plus

import rx.functions.Action1

internal object InviterErrorHandler : Action1<Throwable> {
	override fun call(throwable: Throwable) {
		RxClient.printError("load inviter data", throwable)
	}
}
