package normeto.plus

import com.prinevo.neutrinosdk.server.workers.common.bonus.get.GetDailyBonusResult

import normeto.plus.backendWrapper.Client

internal object DailyBonusCall : () -> GetDailyBonusResult {
    override fun invoke(): GetDailyBonusResult {
        // Client.loadDailyBonus() is called again on every invoke. Nothing is cached in this object.
        return Client.loadDailyBonus()
    }
}
