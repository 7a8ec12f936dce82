/*
 * Clears the load_news flag for every refresh result, whatever its value; the Throwable variant
 * clears it too.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.common.news.refresh.RefreshNewsResult

import rx.functions.Action1

object NewsRefreshFlagReset : Action1<RefreshNewsResult> {
    override fun call(result: RefreshNewsResult) {
        RxClient.global.disableFlag("load_news")
    }
}
