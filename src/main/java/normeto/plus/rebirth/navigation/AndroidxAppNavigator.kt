package normeto.plus.rebirth.navigation

import androidx.fragment.app.FragmentActivity
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward

/**
 * Carries out the router's commands on an activity: a screen with a fragment goes into the
 * container (and onto the back stack), one with an intent starts its activity.
 */
class AndroidxAppNavigator(private val activity: FragmentActivity, private val containerId: Int) : Navigator {

    override fun applyCommands(commands: Array<out Command>) {
        commands.forEach { command ->
            if (command is Forward) forward(command.screen as AndroidxAppScreen)
        }
    }

    private fun forward(screen: AndroidxAppScreen) {
        val fragment = screen.getFragment()
        if (fragment != null) {
            activity.supportFragmentManager.beginTransaction()
                .replace(containerId, fragment)
                .addToBackStack(screen.screenKey)
                .commit()
        } else {
            screen.getActivityIntent(activity)?.let { activity.startActivity(it) }
        }
    }
}
