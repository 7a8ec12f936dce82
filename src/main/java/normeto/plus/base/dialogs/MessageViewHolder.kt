/*
 * Wraps a message layout with one text view and one button, both found by id at construction, and
 * sets their text and click handling.
 */
package normeto.plus.base.dialogs

import android.text.Spannable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import normeto.plus.R

class MessageViewHolder(view: ViewGroup) : AbsViewHolder(view) {
    val messageTextView: TextView = view.findViewById(R.id.messageTextView)
    val messageButton: Button = view.findViewById(R.id.messageButton)

    /**
     * A Spannable is set with BufferType.SPANNABLE so its spans can still be changed later; any
     * other text, including null, goes through plain setText.
     */
    fun setMessage(txt: CharSequence?) {
        if (txt != null && txt is Spannable) {
            messageTextView.setText(txt, TextView.BufferType.SPANNABLE)
        } else {
            messageTextView.setText(txt)
        }
    }

    fun setMessage(res: Int) {
        messageTextView.setText(res)
    }

    fun setButtonText(txt: CharSequence?) {
        if (txt != null && txt is Spannable) {
            messageButton.setText(txt, TextView.BufferType.SPANNABLE)
        } else {
            messageButton.setText(txt)
        }
    }

    fun setButtonText(res: Int) {
        messageButton.setText(res)
    }

    /**
     * Passing null clears the button's click handler.
     */
    fun setButtonClickListener(listener: View.OnClickListener?) {
        messageButton.setOnClickListener(listener)
    }
}
