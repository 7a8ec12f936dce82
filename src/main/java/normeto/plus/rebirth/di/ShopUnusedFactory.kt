package normeto.plus.rebirth.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

// Not registered in the shop module.
internal object ShopUnusedFactory : (Scope, DefinitionParameters) -> Any {
    /**
     * Ignores scope and parameters; each call returns a new, empty object.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Any = object {}
}
