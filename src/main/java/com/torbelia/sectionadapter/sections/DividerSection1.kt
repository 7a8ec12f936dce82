package com.torbelia.sectionadapter.sections

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torbelia.sectionadapter.SingleItemSectionAdapter

/**
 * A Section whose view is produced by [inflater] each time a holder is created.
 */
class DividerSection1(private val inflater: () -> View): SingleItemSectionAdapter<DividerSection1.InnerViewHolder>() {

    /**
     * The inflater runs once per holder, so it should return a new View each time rather than a
     * shared one.
     */
    override fun create(parent: ViewGroup): InnerViewHolder = InnerViewHolder(inflater())

    class InnerViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
