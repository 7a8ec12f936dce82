/*
 * Koin factory returning a new SearchDeceiversTimeoutInteractorImpl built with no arguments;
 * neither the scope nor the definition parameters are used.
 */
package normeto.plus.rebirth.di

import normeto.plus.activities.interactors.SearchDeceiversTimeoutInteractorImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SearchDeceiversTimeoutInteractorDefinition : (Scope, DefinitionParameters) -> SearchDeceiversTimeoutInteractorImpl {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SearchDeceiversTimeoutInteractorImpl {
        return SearchDeceiversTimeoutInteractorImpl()
    }
}
