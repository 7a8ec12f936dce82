/*
 * Holds a user's short link and fetches that user's data through Client.getUserData only when
 * Observable.defer invokes call.
 */
package normeto.plus

import com.prinevo.neutrinosdk.clients.result.GetUserDataResult

import normeto.plus.backendWrapper.Client

import rx.Observable
import rx.functions.Func0

class UserDataCall<R> : Func0<Observable<GetUserDataResult>> {
    private val shortLink: String

    constructor(shortLink: String) {
        this.shortLink = shortLink
    }

    override fun call(): Observable<GetUserDataResult>? {
        return Observable.just<GetUserDataResult>(Client.getUserData(shortLink))
    }
}
