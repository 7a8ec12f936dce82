/*
 * Clears the LOAD_USER_POINTS flag for any throwable, ignoring the throwable itself.
 */
package normeto.plus

import rx.functions.Action1

object UserPointsErrorFlagReset : Action1<Throwable> {
    override fun call(e: Throwable) {
        RxClient.global.disableFlag("LOAD_USER_POINTS")
    }
}
