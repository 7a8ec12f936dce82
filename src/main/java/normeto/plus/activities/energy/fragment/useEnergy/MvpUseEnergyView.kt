/*
 * Declares the calls that can be made on the energy screen's view, each with a Moxy strategy that
 * decides how the generated state replays it. Status, response, data and value calls keep their
 * latest value for views that attach later. The three error calls reach only the views attached at
 * that moment.
 */
package normeto.plus.activities.energy.fragment.useEnergy

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.prinevo.neutrinosdk.server.workers.common.data.AfterExchangeEnergyPack
import com.prinevo.neutrinosdk.server.workers.energy.data.EnergyToCrystalsExchangeItem

interface MvpUseEnergyView : MvpView {

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setExchangeEnergyStatus(status: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setRestoreEnergyStatus(status: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setLoadPacksStatus(status: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setRestoreEnergyResponse(result: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setEnergyToCrystalsExchangePack(pack: AfterExchangeEnergyPack)

    /**
     * SkipStrategy keeps errors out of the stored state, so a view attaching later does not
     * receive an old error again.
     */
    @StateStrategyType(SkipStrategy::class)
    fun setRestoreEnergyError(error: Int)

    @StateStrategyType(SkipStrategy::class)
    fun setLoadPacksError(error: Int)

    @StateStrategyType(SkipStrategy::class)
    fun setExchangeEnergyError(error: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setItems(items: List<EnergyToCrystalsExchangeItem>)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setEnergy(energy: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setRestoreEnergyPrice(restoreEnergyPrice: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setOptimalCrystalsCount(count: Int)

    /**
     * Stored for replay like the setters, so a view attaching later still receives onHasData.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun onHasData()

}
