/*
 * Hands the news counters of an OK refresh result to DataObserver; any other result leaves
 * counters untouched.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.common.news.refresh.RefreshNewsResult

import rx.functions.Action1

object NewsCountersUpdater : Action1<RefreshNewsResult> {
    override fun call(result: RefreshNewsResult) {
        if (result == RefreshNewsResult.OK) {
            DataObserver.update(result.newsCounters)
        }
    }
}
