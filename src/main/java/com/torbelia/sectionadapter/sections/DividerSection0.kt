package com.torbelia.sectionadapter.sections

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torbelia.sectionadapter.SingleItemSectionAdapter

/**
 * A Section that only reserves space, holding a single View (create() always returns the same View)
 */
class DividerSection0(val view: View): SingleItemSectionAdapter<DividerSection0.InnerViewHolder>() {

    /**
     * Every holder wraps the same View, and a View can have only one parent, so only one holder
     * can be attached at a time.
     */
    override fun create(parent: ViewGroup): InnerViewHolder = InnerViewHolder(view)

    class InnerViewHolder(view: View): RecyclerView.ViewHolder(view)
}
