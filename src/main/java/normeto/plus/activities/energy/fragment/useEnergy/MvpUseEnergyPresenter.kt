package normeto.plus.activities.energy.fragment.useEnergy

import com.arellomobile.mvp.InjectViewState
import com.prinevo.neutrinosdk.server.exceptions.BackendException
import com.prinevo.neutrinosdk.server.workers.common.points.GetUserPointsDataResult
import com.prinevo.neutrinosdk.server.workers.energy.data.EnergyToCrystalsExchangeItem
import com.prinevo.neutrinosdk.server.workers.energy.exchangeCrystals.ExchangeEnergyResult
import com.prinevo.neutrinosdk.server.workers.energy.restoreEnergy.RestoreEnergyResult
import java.io.IOException
import normeto.plus.RxClient
import normeto.plus.mvp.RxMvpPresenter

/**
 * The energy screen's first tab: the exchange packs, the user's energy, restoring it for crystals
 * and exchanging it for crystals. Each action runs once at a time (a flag per action).
 */
@InjectViewState
class MvpUseEnergyPresenter : RxMvpPresenter<MvpUseEnergyView>() {
    companion object {
        const val TAG = "MvpUseEnergyPresenter"
        private const val PACKS_KEY = "packs"
        private const val ENERGY_KEY = "energy"
        private const val EXCHANGE_KEY = "exchange"
        private const val RESTORE_KEY = "restore"

        private fun errorCode(err: Throwable): Int = when (err) {
            is BackendException -> LoadPacksError.BACKEND_EXCEPTION
            is IOException -> LoadPacksError.IO_EXCEPTION
            else -> LoadPacksError.SMT_WENT_WRONG
        }

        /**
         * The most crystals that [energy] buys, any pack taken any number of times (0 when no pack
         * fits).
         */
        fun optimalCrystals(items: List<EnergyToCrystalsExchangeItem>, energy: Int): Int {
            if (energy <= 0) return 0
            val best = IntArray(energy + 1)
            for (e in 1..energy) {
                for (item in items) {
                    val price = item.getEnergyPrice()
                    if (price in 1..e) best[e] = maxOf(best[e], best[e - price] + item.getCrystalsAmount())
                }
            }
            return best[energy]
        }
    }

    private var items: List<EnergyToCrystalsExchangeItem> = emptyList()
    private var energy: Int = 0

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        updatePacks()
        updateEnergy()
    }

    fun updatePacks() {
        if (getFlag(PACKS_KEY)) return
        enableFlag(PACKS_KEY)
        viewState.setLoadPacksStatus(LoadPacksStatus.START)
        attachSubscription(PACKS_KEY, RxClient.loadCrystalsExchangePackAsync().subscribe({ (pack, _) ->
            disableFlag(PACKS_KEY)
            viewState.setLoadPacksStatus(LoadPacksStatus.STOP)
            items = pack.items
            viewState.setItems(items)
            viewState.setRestoreEnergyPrice(pack.restorePrice)
            viewState.setOptimalCrystalsCount(optimalCrystals(items, energy))
            viewState.onHasData()
        }, { err ->
            disableFlag(PACKS_KEY)
            viewState.setLoadPacksStatus(LoadPacksStatus.STOP)
            viewState.setLoadPacksError(errorCode(err))
        }))
    }

    fun updateEnergy() {
        if (getFlag(ENERGY_KEY)) return
        enableFlag(ENERGY_KEY)
        attachSubscription(ENERGY_KEY, RxClient.loadUserPointsAsync().subscribe({ result ->
            disableFlag(ENERGY_KEY)
            if (result == GetUserPointsDataResult.OK) setEnergy(result.userPointsData.getEnergyAsInt())
        }, {
            disableFlag(ENERGY_KEY)
        }))
    }

    private fun setEnergy(energy: Int) {
        this.energy = energy
        viewState.setEnergy(energy)
        viewState.setOptimalCrystalsCount(optimalCrystals(items, energy))
    }

    fun exchangeEnergy(item: EnergyToCrystalsExchangeItem) {
        if (getFlag(EXCHANGE_KEY)) return
        enableFlag(EXCHANGE_KEY)
        viewState.setExchangeEnergyStatus(ExchangeEnergyStatus.START)
        attachSubscription(EXCHANGE_KEY, RxClient.exchangeEnergyAsync(item.getId()).subscribe({ result ->
            disableFlag(EXCHANGE_KEY)
            viewState.setExchangeEnergyStatus(ExchangeEnergyStatus.STOP)
            when (result) {
                ExchangeEnergyResult.OK -> viewState.setEnergyToCrystalsExchangePack(result.pack)
                // The packs changed on the server: they are loaded again.
                ExchangeEnergyResult.NO_SUCH_PACK -> updatePacks()
                // NOT_ENOUGH_ENERGY: the energy below disables the packs that cost too much.
                else -> {}
            }
            updateEnergy()
        }, { err ->
            disableFlag(EXCHANGE_KEY)
            viewState.setExchangeEnergyStatus(ExchangeEnergyStatus.STOP)
            viewState.setExchangeEnergyError(errorCode(err))
        }))
    }

    fun restoreEnergy() {
        if (getFlag(RESTORE_KEY)) return
        enableFlag(RESTORE_KEY)
        viewState.setRestoreEnergyStatus(RestoreEnergyStatus.START)
        attachSubscription(RESTORE_KEY, RxClient.restoreEnergy().subscribe({ result ->
            disableFlag(RESTORE_KEY)
            viewState.setRestoreEnergyStatus(RestoreEnergyStatus.STOP)
            viewState.setRestoreEnergyResponse(when (result) {
                RestoreEnergyResult.OK -> RestoreEnergyResponse.OK
                RestoreEnergyResult.ENERGY_IS_FULL -> RestoreEnergyResponse.NOT_NEEDED
                else -> RestoreEnergyResponse.NOT_ENOUGH_POINTS
            })
        }, { err ->
            disableFlag(RESTORE_KEY)
            viewState.setRestoreEnergyStatus(RestoreEnergyStatus.STOP)
            viewState.setRestoreEnergyError(errorCode(err))
        }))
    }
}
