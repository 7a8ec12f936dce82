/*
 * Koin factory that builds a SearchDeceiversInteractorImpl with no arguments, resolving nothing
 * from the scope and ignoring the parameters, so each invocation yields a fresh instance.
 */
package normeto.plus.rebirth.di

import normeto.plus.activities.interactors.SearchDeceiversInteractorImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SearchDeceiversInteractorDefinition : (Scope, DefinitionParameters) -> SearchDeceiversInteractorImpl {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SearchDeceiversInteractorImpl {
        return SearchDeceiversInteractorImpl()
    }
}
