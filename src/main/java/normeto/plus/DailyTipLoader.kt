/*
 * Loads the daily tip for a language fixed at construction, with app-properties loading disabled;
 * unlike DailyTipAsyncLoader, a later language change does not reach an existing instance.
 */
package normeto.plus

import com.prinevo.neutrinosdk.clients.data.AppPropertiesLoadStrategy
import com.prinevo.neutrinosdk.server.workers.common.getDailyTip.GetDailyTipResult
import com.prinevo.neutrinosdk.server.workers.common.getDailyTip.UserLanguage
import normeto.plus.backendWrapper.Client

internal class DailyTipLoader(private val userLanguage: UserLanguage) : Function0<GetDailyTipResult> {
	override fun invoke(): GetDailyTipResult =
		Client.getDailyTip(AppPropertiesLoadStrategy.Disable, userLanguage)
}
