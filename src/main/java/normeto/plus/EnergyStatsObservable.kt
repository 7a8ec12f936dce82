/*
 * Wraps Client.energyStats() in an Observable; the request runs when call() is invoked, because
 * just() takes an already computed value.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.common.points.energy.getStats.GetEnergyStatsResult
import normeto.plus.backendWrapper.Client
import rx.Observable
import rx.functions.Func0

class EnergyStatsObservable : Func0<Observable<GetEnergyStatsResult>> {
	override fun call(): Observable<GetEnergyStatsResult> = Observable.just(Client.energyStats())
}
