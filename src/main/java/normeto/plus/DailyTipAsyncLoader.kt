package normeto.plus

import com.prinevo.neutrinosdk.clients.data.AppPropertiesLoadStrategy
import com.prinevo.neutrinosdk.server.workers.common.getDailyTip.GetDailyTipResult
import normeto.plus.backendWrapper.Client

internal object DailyTipAsyncLoader : Function0<GetDailyTipResult> {

	override fun invoke(): GetDailyTipResult {
		// RxClient.getUserLanguage() is read on each invoke, so a later change takes effect.
		return Client.getDailyTip(AppPropertiesLoadStrategy.Disable, RxClient.getUserLanguage())
	}

}
