/*
 * Shows a modal dialog whose content is an empty full-size RelativeLayout, then pops it in by
 * animating the window's decor view from zero scale and transparency to full size over 200 ms. The
 * one dialog reference is shared by show and cancel, so calling show again closes the earlier
 * dialog first.
 */
package normeto.plus.dialogs.unfollowAttention

import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import normeto.plus.base.activities.BaseActivity

class UnfollowAttentionDialog {

    private var dialog: AlertDialog? = null

    fun show(activity: BaseActivity) {
        // Closes any dialog left from an earlier show so only one stays on screen.
        dialog?.cancel()
        dialog?.dismiss()
        dialog = AlertDialog.Builder(activity)
                .setView(createView(activity))
                .create()
        dialog?.show()

        val contentView = dialog?.window?.decorView

        contentView?.also {
            // Stops any running animation before zeroing, so the new animation always starts from
            // scale 0 and alpha 0.
            it.animation?.cancel()
            it.clearAnimation()
            it.scaleX = 0f
            it.scaleY = 0f
            it.alpha = 0f

            it.animate()
                    .setDuration(200)
                    .alpha(1f)
                    .scaleY(1f)
                    .scaleX(1f)
                    .setInterpolator(DecelerateInterpolator())
                    .start()
        }
    }

    private fun createView(activity: BaseActivity): View {
        val root = RelativeLayout(activity).also {
            it.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        return root
    }

    fun cancel() {
        dialog?.cancel()
        dialog?.dismiss()
    }

}
