/*
 * Wraps the news refresh in a single-value Observable built each time call runs.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.common.news.refresh.RefreshNewsResult

import normeto.plus.backendWrapper.Client

import rx.Observable
import rx.functions.Func0

class NewsRefreshSingle<R> : Func0<Observable<RefreshNewsResult>> {
    /**
     * Client.loadNews() runs inside call, before any subscription, and the Observable replays that
     * one result.
     */
    override fun call(): Observable<RefreshNewsResult> = Observable.just(Client.loadNews())
}
