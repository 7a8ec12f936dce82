package normeto.plus.rebirth.di

import android.content.Context
import normeto.plus.activities.launch.fragments.fakeauth.FakeAuthViewModel
import normeto.plus.backendWrapper.ApiClient
import normeto.plus.backendWrapper.Client
import normeto.plus.interactors.CheckAppVersionInteractor
import normeto.plus.messages.UserMessagesBus
import normeto.plus.messages.UserMessagesManager
import normeto.plus.model.LocalizedStrings
import normeto.plus.model.UserBalance
import normeto.plus.rebirth.navigation.NavigationManager
import normeto.plus.rebirth.navigation.NavigationManagerImpl
import normeto.plus.rebirth.preferences.GlobalPreferences
import normeto.plus.rebirth.preferences.GlobalPreferencesModel
import normeto.plus.repositories.CrystalsProduct
import normeto.plus.repositories.CrystalsPurchase
import normeto.plus.repositories.ResourcesRepository
import normeto.plus.repositories.ShopItems
import normeto.plus.repositories.ShopRepository
import normeto.plus.services.foreground.ForegroundServiceConnector
import normeto.plus.services.foreground.ForegroundServiceConnectorImpl
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

val appModule = module {
	single { Client }
	single { CheckAppVersionInteractor(get()) }
	// The cast binds the singleton under the interface type, so get<NavigationManager>() resolves
	// it.
	single { NavigationManagerImpl() as NavigationManager }
	single { GlobalPreferencesModel(androidApplication()) as GlobalPreferences }
	single { ForegroundServiceConnectorImpl(get<Context>()) as ForegroundServiceConnector }
	single { ResourcesRepository(get<Context>()) }
	single { UserMessagesBus(get()) }
	single { UserMessagesManager(get(), get()) }
	// A factory, so each request gets a new instance.
	factory { FakeAuthViewModel() }
}

/**
 * Built per user with createdAtStart = true and override = true, so its singles are created as
 * soon as the module loads and replace earlier definitions of the same types. The user scope's
 * definitions come from [UserModuleBindings].
 */
fun userModule(
	api: ApiClient,
	localizedStrings: LocalizedStrings,
	userBalance: UserBalance
) = module(createdAtStart = true, override = true) {
	single { api }
	single { userBalance }
	single { localizedStrings }
	UserModuleBindings(api, localizedStrings, userBalance)(this)
}

val shopModule = module {
	// Stub shop with sample crystal products
	single<ShopRepository> {
		object : ShopRepository {
			override fun getSMSShopLink(): String {
				TODO("not implemented")
			}

			override fun seen(productId: String) {
				TODO("not implemented")
			}

			override fun getAggregatedShopLink(product: CrystalsProduct): String {
				TODO("not implemented")
			}

			override fun getShopItems(): ShopItems {
				// Rebuilt on every call of getShopItems. For it = 5: crystals 20, takeOff 5,
				// price 500.0, rank 5; only ids 4 and 5 are hot.
				val crystals = (1..5).map {
					CrystalsProduct(
						id = it.toLong(),
						hot = it >= 4,
						crystals = (it - 1) * 5,
						takeOff = it,
						price = it * 100.0,
						currency = "USD",
						rank = it,
						details = "",
						productTitle = "Crystals",
						productId = ""
					)
				}
				val purchases = emptyList<CrystalsPurchase>()
				return ShopItems(crystals, purchases, true)
			}
		}
	}
}
