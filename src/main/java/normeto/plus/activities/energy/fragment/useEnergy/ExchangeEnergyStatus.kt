/*
 * Int codes marking the start and stop of an energy exchange.
 */
package normeto.plus.activities.energy.fragment.useEnergy

sealed class ExchangeEnergyStatus{
    companion object {
        const val START = 0
        const val STOP = 1
    }
}
