/*
 * Success callback that discards the punish result, for subscriptions that only need the request
 * sent.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.top.punishDeceiver.PunishDeceiverResult

import rx.functions.Action1

internal object PunishDeceiverResultIgnorer : Action1<PunishDeceiverResult> {
    override fun call(punishDeceiverResult: PunishDeceiverResult) {}
}
