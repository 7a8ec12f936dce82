/*
 * Cleanup callback that calls onDestroy on a SearchDeceiversInteractor and skips a null one
 * without error.
 */
package normeto.plus.rebirth.di

import normeto.plus.activities.interactors.SearchDeceiversInteractor

internal object SearchDeceiversReleaser : (SearchDeceiversInteractor?) -> Unit {
    override fun invoke(interactor: SearchDeceiversInteractor?) {
        interactor?.onDestroy()
    }
}
