package com.torbelia.sectionadapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A section of one item, shown while visible.
 */
abstract class SingleItemSectionAdapter<VH : RecyclerView.ViewHolder> : SectionAdapter<VH>() {

    private var isVisible = true

    val visible: Boolean
        get() = isVisible

    /**
     * The item is inserted or removed only when visibility changes.
     */
    fun setVisible(visible: Boolean) {
        if (isVisible == visible) return
        isVisible = visible
        if (visible) notifyItemInserted(0) else notifyItemRemoved(0)
    }

    final override fun itemsCount(): Int = if (isVisible) 1 else 0

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = create(parent)

    final override fun onBindViewHolder(holder: VH, position: Int) = bind(holder)

    abstract fun create(parent: ViewGroup): VH

    open fun bind(holder: VH) {}
}
