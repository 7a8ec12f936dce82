/*
 * Wraps the owner-data update so that Client.updateOwnerData runs only when Observable.defer
 * invokes call, and emits its single result.
 */
package normeto.plus

import com.prinevo.neutrinosdk.clients.result.UpdateOwnerDataResult

import normeto.plus.backendWrapper.Client

import rx.Observable
import rx.functions.Func0

class LoadOwnerDataCall<R> : Func0<Observable<UpdateOwnerDataResult>> {
    override fun call(): Observable<UpdateOwnerDataResult>? {
        return Observable.just<UpdateOwnerDataResult>(Client.updateOwnerData())
    }
}
