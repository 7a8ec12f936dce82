/*
 * Groups Int result codes 0 to 2 for an energy restore request.
 */
package normeto.plus.activities.energy.fragment.useEnergy

sealed class RestoreEnergyResponse {
    companion object {
        const val OK = 0
        const val NOT_NEEDED = 1
        const val NOT_ENOUGH_POINTS = 2
    }
}
