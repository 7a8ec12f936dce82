/*
 * Holds an inviter code and passes it to Client.specifyInviter only when Observable.defer invokes
 * call, emitting the single result.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.referral.specifyInviter.SpecifyInviterResult

import normeto.plus.backendWrapper.Client

import rx.Observable
import rx.functions.Func0

class SpecifyInviterCall<R> : Func0<Observable<SpecifyInviterResult>> {
    private val code: Long

    constructor(code: Long) {
        this.code = code
    }

    override fun call(): Observable<SpecifyInviterResult>? {
        return Observable.just<SpecifyInviterResult>(Client.specifyInviter(code))
    }
}
