package normeto.plus.base

import android.app.Activity
import android.view.View
import normeto.plus.application.openTelegramSupport

/**
 * The action of the "something went wrong" snackbar: opens the support chat, as the menu's
 * "write to us" does.
 */
class WriteToUseSnackbarCallback(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (!activity.isFinishing) openTelegramSupport()
    }
}
