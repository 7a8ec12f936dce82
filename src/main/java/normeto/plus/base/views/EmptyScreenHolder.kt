/*
 * RecyclerView holder for an empty-state row with an icon, a message and an action button. Each
 * child view is found by id the first time it is used, and the message and button fonts are
 * applied at that moment. Setters accept either a CharSequence or a resource id. Spannable text is
 * passed with the SPANNABLE buffer type so its spans are kept. One click listener serves both the
 * icon and the button.
 */
package normeto.plus.base.views

import android.text.Spannable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorteza.android.helpers.TypefaceHelper
import normeto.plus.R

class EmptyScreenHolder(
    val view: View
) : RecyclerView.ViewHolder(view) {

    /**
     * Throws on first use if the layout has no view with this id, because the cast fails on null.
     */
    private val iconImageView by lazy { findView(R.id.iconImageView) as ImageView }

    private val messageTextView by lazy {
        (findView(R.id.messageTextView) as TextView)
            .also { TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Regular.ttf", it) }
    }

    private val actionButton by lazy {
        (findView(R.id.actionButton) as Button)
            .also { TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Medium.ttf", it) }
    }

    fun setMessage(msg: CharSequence){
        // Spannable input is stored with BufferType.SPANNABLE so the TextView keeps it as a
        // Spannable, while plain text uses the default buffer type.
        if (msg is Spannable){
            messageTextView.setText(msg, TextView.BufferType.SPANNABLE)
        } else {
            messageTextView.setText(msg)
        }
    }

    fun setMessage(res: Int){
        messageTextView.setText(res)
    }

    fun setButtonText(txt: CharSequence){
        if (txt is Spannable){
            actionButton.setText(txt, TextView.BufferType.SPANNABLE)
        } else {
            actionButton.text = txt
        }
    }

    fun setButtonText(res: Int){
        actionButton.setText(res)
    }

    fun setButtonListener(listener: View.OnClickListener){
        // Tapping the icon or the button calls the same listener, which receives the view that was
        // tapped.
        iconImageView.setOnClickListener {  listener.onClick(it)}
        actionButton.setOnClickListener { listener.onClick(it) }
    }

    fun setIcon(res: Int){
        iconImageView.setImageResource(res)
    }

    private fun findView(res: Int): View = view.findViewById<View>(res)
}
