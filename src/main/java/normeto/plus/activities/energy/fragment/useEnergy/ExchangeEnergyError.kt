/*
 * Int codes naming the three ways an energy exchange can fail, kept in the companion object.
 */
package normeto.plus.activities.energy.fragment.useEnergy

sealed class ExchangeEnergyError private constructor(){
    companion object {
        const val BACKEND_EXCEPTION = 0
        const val IO_EXCEPTION = 1
        const val SMT_WENT_WRONG = 2
    }
}
