/*
 * Supplies a one-item section whose row is inflated from view_enter_top and wrapped in an
 * EnterTopViewHolder that sends clicks to the given callback.
 */
package normeto.plus.activities.main.fragments.top.adapter

import android.view.View
import android.view.ViewGroup

import androidx.appcompat.view.ContextThemeWrapper

import com.torbelia.sectionadapter.SingleItemSectionAdapter

import normeto.plus.R

class EnterTopSection(private val callback: EnterTopSection.Callback) :
    SingleItemSectionAdapter<EnterTopViewHolder>() {

    override fun create(parent: ViewGroup): EnterTopViewHolder {
        val view = View.inflate(
            ContextThemeWrapper(
                parent.context,
                parent.context.theme
            ), R.layout.view_enter_top, null)

        return EnterTopViewHolder(view, callback)
    }

    /**
     * Callback only re-exposes the holder's Listener, so section users implement buyPlaceInTop and
     * openHelp.
     */
    interface Callback: EnterTopViewHolder.Listener
}
