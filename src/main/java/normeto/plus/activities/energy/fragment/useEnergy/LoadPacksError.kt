/*
 * Int codes for why loading packs failed: backend, I/O or other.
 */
package normeto.plus.activities.energy.fragment.useEnergy

sealed class LoadPacksError {
    companion object {
        const val BACKEND_EXCEPTION = 0
        const val IO_EXCEPTION = 1
        const val SMT_WENT_WRONG = 2
    }
}
