// Stand-in for Cicerone 5's Navigator and Screen (see Cicerone.kt).
package ru.terrakok.cicerone

import ru.terrakok.cicerone.commands.Command

interface Navigator {
    fun applyCommands(commands: Array<out Command>)
}

abstract class Screen {
    open val screenKey: String get() = javaClass.name
}
