/*
 * Int codes for the outcome of an energy exchange: success or not enough energy.
 */
package normeto.plus.activities.energy.fragment.useEnergy

sealed class ExchangeEnergyResponse {
    companion object {
        const val OK = 0
        const val NOT_ENOUGH_ENERGY = 1
    }
}
