/*
 * Release callback that stops an EntitiesUpdater by calling interrupt, and does nothing when given
 * null.
 */
package normeto.plus.rebirth.di

import normeto.plus.EntitiesUpdater

internal object EntitiesUpdaterInterrupter : (EntitiesUpdater?) -> Unit {
    override fun invoke(entitiesUpdater: EntitiesUpdater?) {
        entitiesUpdater?.interrupt()
    }
}
