/*
 * Holds a user id and calls Client.punishDeceiver with it only when Observable.defer invokes call,
 * so the request runs on the subscription's scheduler.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.top.punishDeceiver.PunishDeceiverResult

import normeto.plus.backendWrapper.Client

import rx.Observable
import rx.functions.Func0

class PunishDeceiverCall<R> : Func0<Observable<PunishDeceiverResult>> {
    private val id: Long

    constructor(id: Long) {
        this.id = id
    }

    override fun call(): Observable<PunishDeceiverResult>? {
        return Observable.just<PunishDeceiverResult>(Client.punishDeceiver(id))
    }
}
