/*
 * Adds the shop definitions to a given Koin module: a repository, an interactor and a view model.
 */
package normeto.plus.rebirth.di

import normeto.plus.activities.interactors.shop.ShopInteractor
import normeto.plus.activities.interactors.shop.ShopInteractorImpl
import normeto.plus.rebirth.presentation.shop.ShopViewModel
import normeto.plus.repositories.ShopRepository
import normeto.plus.repositories.ShopRepositoryImpl
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

object ShopModuleDefinition : (Module) -> Unit {
    override fun invoke(module: Module): Unit = module.run {
        // These are bound under the interface types, so get() for ShopRepository or ShopInteractor
        // yields a new Impl object for each request.
        factory<ShopRepository> { ShopRepositoryImpl() }
        factory<ShopInteractor> { ShopInteractorImpl(get()) }
        viewModel { ShopViewModel(get()) }
    }
}
