package normeto.plus.activities.purchases.fragments

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import normeto.plus.R

/**
 * The progress / message / action page of a purchases list (the action_layout of
 * fragment_any_purchases); the button calls [onAction].
 */
class ActionLayoutHolder(view: View, onAction: View.OnClickListener) {
    private val layout: View = view.findViewById(R.id.action_layout)
    private val progressBar: ProgressBar = view.findViewById(R.id.action_progress_bar)
    private val messageTextView: TextView = view.findViewById(R.id.action_message_text_view)
    private val button: Button = view.findViewById(R.id.action_button)

    init {
        button.setOnClickListener(onAction)
    }

    fun id(): Int = layout.id

    fun showProgress() {
        progressBar.visibility = View.VISIBLE
    }

    fun hideProgress() {
        progressBar.visibility = View.GONE
    }

    fun setMessage(res: Int) {
        messageTextView.setText(res)
    }

    fun setMessage(message: CharSequence) {
        messageTextView.text = message
    }

    fun showButton() {
        button.visibility = View.VISIBLE
    }

    fun hideButton() {
        button.visibility = View.GONE
    }

    fun setButtonText(res: Int) {
        button.setText(res)
    }
}
