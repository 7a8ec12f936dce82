package normeto.plus

import com.prinevo.neutrinosdk.server.workers.top.getFollowedList.GetFollowedUsersResult

import normeto.plus.backendWrapper.Client

import rx.Observable
import rx.functions.Func0

class FollowedUsersCall(private val nextId: Long) : Func0<Observable<GetFollowedUsersResult>> {
    override fun call(): Observable<GetFollowedUsersResult> {
        // Calls Client.getFollowedUsers synchronously inside call(). Passing this to
        // Observable.defer delays the request until subscription.
        return Observable.just(Client.getFollowedUsers(nextId))
    }
}
