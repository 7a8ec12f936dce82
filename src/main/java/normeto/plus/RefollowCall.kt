/*
 * Holds a follow task and sends it to Client.refollow only when Observable.defer invokes call,
 * emitting the one result; constructing it sends nothing.
 */
package normeto.plus

import com.prinevo.neutrinosdk.clients.result.RefollowResult
import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.FollowTask

import normeto.plus.backendWrapper.Client

import rx.Observable
import rx.functions.Func0

class RefollowCall<R> : Func0<Observable<RefollowResult>> {
    private val task: FollowTask

    constructor(task: FollowTask) {
        this.task = task
    }

    override fun call(): Observable<RefollowResult>? {
        return Observable.just<RefollowResult>(Client.refollow(task))
    }
}
