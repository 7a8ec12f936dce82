package normeto.plus.activities.main.fragments.top.dialog.help

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import normeto.plus.R
import normeto.plus.activities.main.fragments.top.dialog.statistics.StatisticsDialogFragment
import normeto.plus.storage.ClientAppProperties

/**
 * How the top works: following its users earns, a place in it brings followers, leaving early
 * costs. Unless the server hides it (hide_top_statistics_button), it leads to the owner's top
 * statistics.
 */
class HelpDialog {

    private var dialog: AlertDialog? = null

    fun show(activity: Activity) {
        cancel()
        val builder = AlertDialog.Builder(activity)
            .setTitle(R.string.top_help_title)
            .setMessage(R.string.top_help_message)
            .setPositiveButton(R.string.ok, null)
        if (!ClientAppProperties.hideTopStatisticsButton && activity is FragmentActivity) {
            builder.setNeutralButton(R.string.statistics) { _, _ ->
                StatisticsDialogFragment().show(activity.supportFragmentManager, "top_statistics")
            }
        }
        dialog = builder.show()
    }

    fun cancel() {
        dialog?.cancel()
        dialog = null
    }
}
