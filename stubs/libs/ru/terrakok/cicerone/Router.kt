// Stand-in for Cicerone 5's Router (see Cicerone.kt).
package ru.terrakok.cicerone

import ru.terrakok.cicerone.commands.Forward

open class Router {
    internal val commandBuffer = NavigatorHolder()

    fun navigateTo(screen: Screen) {
        commandBuffer.executeCommands(arrayOf(Forward(screen)))
    }
}
