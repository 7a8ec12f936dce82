/*
 * Clears the LOAD_DAILY_TIP flag for any throwable, ignoring the throwable itself.
 */
package normeto.plus

import rx.functions.Action1

object DailyTipErrorFlagReset : Action1<Throwable> {
    override fun call(e: Throwable) {
        RxClient.global.disableFlag("LOAD_DAILY_TIP")
    }
}
