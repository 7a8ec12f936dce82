// Stand-in for Cicerone 5 (ru.terrakok.cicerone), a navigation library that no registry serves in
// this package (Maven Central has only its later com.github.terrakok.cicerone API): the members
// that the app calls. The router hands its commands to the navigator set on the holder, and keeps
// them while none is set.
package ru.terrakok.cicerone

import ru.terrakok.cicerone.commands.Command

class Cicerone<T : Router> private constructor(val router: T) {
    val navigatorHolder: NavigatorHolder get() = router.commandBuffer

    companion object {
        @JvmStatic
        fun create(): Cicerone<Router> = Cicerone(Router())
    }
}
