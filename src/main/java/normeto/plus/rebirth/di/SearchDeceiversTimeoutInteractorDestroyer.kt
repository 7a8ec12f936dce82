/*
 * Release callback that calls onDestroy on any SearchDeceiversTimeoutInteractor implementation and
 * does nothing for null.
 */
package normeto.plus.rebirth.di

import normeto.plus.activities.interactors.SearchDeceiversTimeoutInteractor

internal object SearchDeceiversTimeoutInteractorDestroyer : (SearchDeceiversTimeoutInteractor?) -> Unit {
    override fun invoke(interactor: SearchDeceiversTimeoutInteractor?) {
        interactor?.onDestroy()
    }
}
