/*
 * Hosts the preferences screen layout and turns its toolbar into the action bar, with the settings
 * title and a back icon that runs the normal back handling.
 */
package normeto.plus.activities.settings

import android.os.Bundle

import androidx.appcompat.widget.Toolbar

import normeto.plus.R
import normeto.plus.base.activities.BaseActivity

class SettingsActivity : BaseActivity() {

    var toolbar: Toolbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_preferences)
        setupToolbar()
    }

    private fun setupToolbar() {
        // The layout must contain a Toolbar with this id; otherwise the non-null assertions below
        // throw.
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        setTitle(R.string.settings)
        toolbar!!.setNavigationIcon(R.drawable.ic_keyboard_backspace_white_24dp)
        toolbar!!.setNavigationOnClickListener { onBackPressed() }
        val bar = supportActionBar
        if (bar != null) {
            bar.setDefaultDisplayHomeAsUpEnabled(true)
        }
    }
}
