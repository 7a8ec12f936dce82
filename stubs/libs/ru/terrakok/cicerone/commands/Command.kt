// Stand-in for Cicerone 5's navigation commands (see ../Cicerone.kt).
package ru.terrakok.cicerone.commands

import ru.terrakok.cicerone.Screen

interface Command

class Forward(val screen: Screen) : Command
