package normeto.plus

import com.prinevo.neutrinosdk.server.workers.common.points.energy.getStats.GetEnergyStatsResult
import normeto.plus.backendWrapper.Client
import rx.Observable
import rx.functions.Func0

class CrystalsExchangePackStatsObservable : Func0<Observable<GetEnergyStatsResult>> {
	/**
	 * Client.energyStats() runs when call() is invoked, not when the returned Observable is
	 * subscribed, because just() takes a ready value.
	 */
	override fun call(): Observable<GetEnergyStatsResult> = Observable.just(Client.energyStats())
}
