/*
 * Koin factory that builds an AppStorage from the owner's userBalance and localizedStrings, read
 * afresh from UserModuleBindings on each invocation and passed as a list of Serializable objects.
 */
package normeto.plus.rebirth.di

import java.io.Serializable
import normeto.plus.storage.AppStorage
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal class AppStorageDefinition(private val owner: UserModuleBindings) : (Scope, DefinitionParameters) -> AppStorage {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AppStorage {
        val objectsToSave = listOf<Serializable>(
            owner.userBalance,
            owner.localizedStrings
        )
        return AppStorage(objectsToSave)
    }
}
