/*
 * Hosts the developer settings screen. onCreate inflates the layout, registers the coordinator
 * layout with the base activity, checks privileges, sets up the toolbar and then places
 * DevelopersSettingsFragment into fragment_container. The same privilege check runs again on every
 * start, resume, pause and stop. So if tester status is lost while the screen exists, the next
 * lifecycle step throws instead of leaving the screen open.
 */
package normeto.plus.activities.settings.developers

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import normeto.plus.R
import normeto.plus.backendWrapper.Client
import normeto.plus.base.activities.BaseActivity
import normeto.plus.utils.ToastHelper
import utils.PrevilegChecker

class DevelopersSettingsActivity : BaseActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_developers_settings)

		setCoordinatorLayout(findViewById(R.id.coordinatorLayout))

		// This check runs before the toolbar and fragment are set up, so a non-tester throws
		// before any preference UI is attached.
		checkPermissions()

		setupToolbar()

		supportFragmentManager
				.beginTransaction()
				.replace(R.id.fragment_container, DevelopersSettingsFragment(), "preferences_fragment")
				.commit()
	}

	private fun setupToolbar() {
		val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
		setSupportActionBar(toolbar)
		setTitle(R.string.dev_settings)
		toolbar.setNavigationIcon(R.drawable.ic_keyboard_backspace_white_24dp)
		toolbar.setNavigationOnClickListener { onBackPressed() }

		supportActionBar?.setDefaultDisplayHomeAsUpEnabled(true)
	}

	override fun onResume() {
		super.onResume()

		checkPermissions()
	}

	override fun onPause() {
		super.onPause()

		checkPermissions()
	}

	override fun onStart() {
		super.onStart()

		checkPermissions()
	}

	override fun onStop() {
		super.onStop()

		checkPermissions()
	}

	private fun checkPermissions() {
		if (!PrevilegChecker.isTester) {
			ToastHelper.showLong("Fuck you!\nYou will be banned ;-))")

			throw RuntimeException("Несанкционированная попытка открыть настройки девелоперов! ${Client.sessionData}")
		}
	}

}
