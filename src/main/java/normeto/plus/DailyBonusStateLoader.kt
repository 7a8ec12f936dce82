/*
 * Wraps Client.loadDailyBonusState as a no-argument Kotlin function, so the load runs only when
 * invoked.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.common.bonus.check.CheckDailyBonusResult
import normeto.plus.backendWrapper.Client

internal object DailyBonusStateLoader : Function0<CheckDailyBonusResult> {

	override fun invoke(): CheckDailyBonusResult {
		return Client.loadDailyBonusState()
	}

}
