package normeto.plus.rebirth.navigation

import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router

/**
 * Router commands reach only a navigator set on the paired navigator holder.
 */
interface NavigationManager {

  /** Cicerone router connects screens' forwarding and actual fragment navigation */
  fun getRouter(): Router

  /** Cicerone navigator holder holds navigators while you need to forward commands  */
  fun getNavigatorHolder(): NavigatorHolder
}
