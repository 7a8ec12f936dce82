/*
 * Exposes the router and navigator holder of one Cicerone instance.
 */
package normeto.plus.rebirth.navigation

import ru.terrakok.cicerone.Cicerone
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router

class NavigationManagerImpl : NavigationManager {

  /**
   * Created once per manager, so router commands reach the navigator set on this same holder.
   */
  private val cicerone: Cicerone<Router> = Cicerone.create()

  override fun getRouter(): Router {
    return cicerone.router
  }

  override fun getNavigatorHolder(): NavigatorHolder {
    return cicerone.navigatorHolder
  }

}
