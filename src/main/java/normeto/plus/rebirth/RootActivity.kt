/*
 * Single activity that builds its fragment container in code and opens the first screen through
 * the router of the injected NavigationManager. The navigator is set on the holder in
 * onResumeFragments and removed in onPause, so router commands reach this activity only while its
 * fragments are resumed.
 */
package normeto.plus.rebirth

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import normeto.plus.R
import normeto.plus.rebirth.navigation.AndroidxAppNavigator
import normeto.plus.rebirth.navigation.AndroidxAppScreen
import normeto.plus.rebirth.navigation.NavigationManager
import org.koin.android.ext.android.inject
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.commands.Command

class RootActivity : AppCompatActivity() {

    private val navigation by inject<NavigationManager>()

    private val navigatorImplementation by lazy {
        AndroidxAppNavigator(this, R.id.fragment_container_layout)
    }

    /**
     * Forwards every command to the lazily built AndroidxAppNavigator, creating it on first use.
     */
    private val navigator = object : Navigator {
        override fun applyCommands(commands: Array<out Command>) {
            navigatorImplementation.applyCommands(commands)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FrameLayout(this).apply {
            // This id must be the container id passed to AndroidxAppNavigator.
            id = R.id.fragment_container_layout
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        }.also {
            setContentView(it)
        }

        // An anonymous AndroidxAppScreen subclass with no overrides serves as the first screen.
        navigation.getRouter().navigateTo(object : AndroidxAppScreen() {})
    }

    override fun onResumeFragments() {
        super.onResumeFragments()

        navigation.getNavigatorHolder().setNavigator(navigator)
    }

    override fun onPause() {
        super.onPause()

        navigation.getNavigatorHolder().removeNavigator()
    }

}
