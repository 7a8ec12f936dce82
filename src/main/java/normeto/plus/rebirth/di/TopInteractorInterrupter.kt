/*
 * Callback that interrupts a TopInteractor and does nothing when it is null.
 */
package normeto.plus.rebirth.di

import normeto.plus.interactors.TopInteractor

internal object TopInteractorInterrupter : (TopInteractor?) -> Unit {
    override fun invoke(interactor: TopInteractor?) {
        interactor?.interrupt()
    }
}
