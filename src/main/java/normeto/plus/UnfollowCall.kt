/*
 * Holds a followed user and sends Client.stopFollowing for it only when Observable.defer invokes
 * call; constructing the object sends no request.
 */
package normeto.plus

import com.prinevo.neutrinosdk.clients.result.StopFollowingResult
import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.FollowedUser

import normeto.plus.backendWrapper.Client

import rx.Observable
import rx.functions.Func0

class UnfollowCall<R> : Func0<Observable<StopFollowingResult>> {
    private val user: FollowedUser

    constructor(user: FollowedUser) {
        this.user = user
    }

    override fun call(): Observable<StopFollowingResult>? {
        return Observable.just<StopFollowingResult>(Client.stopFollowing(user))
    }
}
