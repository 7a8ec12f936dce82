// Stand-in for Cicerone 5's NavigatorHolder (see Cicerone.kt): commands that come while no
// navigator is set wait for the next one.
package ru.terrakok.cicerone

import ru.terrakok.cicerone.commands.Command

class NavigatorHolder {
    private var navigator: Navigator? = null
    private val pending = ArrayList<Array<out Command>>()

    fun setNavigator(navigator: Navigator) {
        this.navigator = navigator
        pending.forEach { navigator.applyCommands(it) }
        pending.clear()
    }

    fun removeNavigator() {
        navigator = null
    }

    internal fun executeCommands(commands: Array<out Command>) {
        navigator?.applyCommands(commands) ?: pending.add(commands)
    }
}
