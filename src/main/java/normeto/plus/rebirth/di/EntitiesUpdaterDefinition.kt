/*
 * Resolves an AppStorage from the requesting scope and builds a new EntitiesUpdater around it.
 */
package normeto.plus.rebirth.di

import normeto.plus.EntitiesUpdater
import normeto.plus.storage.AppStorage
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EntitiesUpdaterDefinition : (Scope, DefinitionParameters) -> EntitiesUpdater {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): EntitiesUpdater {
        // Resolution fails here if no AppStorage definition is reachable from this scope.
        val appStorage = scope.get<AppStorage>()
        return EntitiesUpdater(appStorage)
    }
}
