/*
 * Groups two Int codes, START and STOP, for energy restore progress.
 */
package normeto.plus.activities.energy.fragment.useEnergy

sealed class RestoreEnergyStatus {
    companion object {
        const val START = 0
        const val STOP = 1
    }
}
