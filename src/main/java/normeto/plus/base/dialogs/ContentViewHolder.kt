/*
 * Wraps a container whose content setContentView replaces; passing null just empties it.
 */
package normeto.plus.base.dialogs

import android.view.View
import android.view.ViewGroup

class ContentViewHolder(view: ViewGroup) : AbsViewHolder(view) {

    fun setContentView(contentView: View?) {
        view.removeAllViews()
        contentView?.let { view.addView(it) }
    }

}
