/*
 * Groups Int error codes 0 to 2 for energy restore failures.
 */
package normeto.plus.activities.energy.fragment.useEnergy

sealed class RestoreEnergyError {
    companion object {
        const val BACKEND_EXCEPTION = 0
        const val IO_EXCEPTION = 1
        const val SMT_WENT_WRONG = 2
    }
}
