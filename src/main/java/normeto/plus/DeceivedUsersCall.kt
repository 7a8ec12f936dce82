/*
 * Requests deceived users for the stored nextId from Client inside call(), so each call() makes a
 * new request and emits its one result.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.top.getDeceivedUsers.GetDeceivedUsersResult

import normeto.plus.backendWrapper.Client

import rx.Observable
import rx.functions.Func0

class DeceivedUsersCall(private val nextId: Long) : Func0<Observable<GetDeceivedUsersResult>> {
    override fun call(): Observable<GetDeceivedUsersResult> {
        return Observable.just(Client.getDeceivedUsers(nextId))
    }
}
