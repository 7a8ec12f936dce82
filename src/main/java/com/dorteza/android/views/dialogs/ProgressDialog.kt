/*
 * Builds and shows a non-cancellable alert dialog around an inflated progress layout that has a
 * message and an optional title. Builder runs its transformer lambda in build to fill its fields,
 * inflates the layout through the theme, the activity or the system inflater, and styles the two
 * text views. show then creates the AlertDialog and cancel tears it down. A theme of -1 means no
 * theme is applied.
 */
package com.dorteza.android.views.dialogs

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.dorteza.android.R

class ProgressDialog private constructor(val context: Context, val theme: Int = -1, val view: View) {
    class Builder @JvmOverloads constructor(val context: Context, val transformer: Builder.() -> Unit, val theme: Int = -1) {
        var title: String? = null
        var message: String? = null
        var titleTypeface: Typeface? = null
        var messageTypeface: Typeface? = null
        // -1 means "not set"
        var titleTextColor = -1
        var messageTextColor = -1
        var titleTextSize = -1f
        var messageTextSize = -1f

        fun build(): ProgressDialog {
            // The transformer runs first, so its field assignments are what the code below reads.
            transformer()
            val view = when {
                theme != -1 -> View.inflate(ContextThemeWrapper(context, theme), R.layout.dlg_progress, null)
                context is Activity -> context.layoutInflater.inflate(R.layout.dlg_progress, null)
                else -> (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                    R.layout.dlg_progress,
                    null
                )
            }

            val titleTypefaceL = this.titleTypeface
            val messageTypefaceL = this.messageTypeface
            // message is required; build throws if the transformer left it null.
            val _message = message ?: throw NullPointerException("message null!")
            val titleTv = view.findViewById<TextView>(R.id.title_text_view)
            val messageTv = view.findViewById<TextView>(R.id.message_text_view)

            title?.also { _title ->
                titleTv.visibility = View.VISIBLE
                titleTv.text = _title
                titleTypefaceL?.apply(titleTv::setTypeface)
                if (titleTextColor != -1) {
                    titleTv.setTextColor(titleTextColor)
                }
                // Sizes apply only when positive, so 0 or the -1 default keeps the layout's own
                // size.
                if (titleTextSize > 0) {
                    titleTv.textSize = titleTextSize
                }
            } ?: run {
                titleTv.visibility = View.GONE
            }

            messageTv.text = _message
            messageTypefaceL?.apply(messageTv::setTypeface)
            if (messageTextColor != -1) {
                messageTv.setTextColor(messageTextColor)
            }
            if (messageTextSize > 0) {
                messageTv.textSize = messageTextSize
            }
            return ProgressDialog(context, theme, view)
        }

    }


    private var dialog: AlertDialog? = null


    fun show() {
        // setCancelable(false) means back presses and outside taps do not close it; only cancel
        // does.
        dialog =
            if (theme == -1) AlertDialog.Builder(context).setCancelable(false).setView(view).show()
            else AlertDialog.Builder(context, theme).setCancelable(false).setView(view).show()
    }

    fun cancel() {
        // Does nothing if show was never called; clearing the reference lets a later show create a
        // fresh dialog.
        dialog?.cancel()
        dialog?.dismiss()
        dialog = null
    }
}
