/*
 * Release callback that calls interrupt on a PingInteractor, skipping the call when it is null.
 */
package normeto.plus.rebirth.di

import normeto.plus.interactors.PingInteractor

internal object PingInteractorInterrupter : (PingInteractor?) -> Unit {
    override fun invoke(interactor: PingInteractor?) {
        interactor?.interrupt()
    }
}
