/*
 * Clears the lowercase load_news flag for any throwable, ignoring the throwable.
 */
package normeto.plus

import rx.functions.Action1

object NewsRefreshErrorFlagReset : Action1<Throwable> {
    override fun call(e: Throwable) {
        RxClient.global.disableFlag("load_news")
    }
}
