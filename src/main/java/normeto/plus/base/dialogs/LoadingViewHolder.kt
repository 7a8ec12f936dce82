/*
 * Wraps a loading layout and sets the text of its title view, which is found once at construction.
 */
package normeto.plus.base.dialogs

import android.text.Spannable
import android.view.ViewGroup
import android.widget.TextView
import normeto.plus.R

class LoadingViewHolder(view: ViewGroup): AbsViewHolder(view) {

    val loadingTitleTextView: TextView = view.findViewById(R.id.loadingTitleTextView)

    /**
     * Spannable text keeps the SPANNABLE buffer type so its spans stay changeable; null clears the
     * title.
     */
    fun setTitle(txt: CharSequence?) {
        if (txt != null && txt is Spannable) {
            loadingTitleTextView.setText(txt, TextView.BufferType.SPANNABLE)
        } else {
            loadingTitleTextView.setText(txt)
        }
    }

    fun setTitle(res: Int) {
        loadingTitleTextView.setText(res)
    }

}
