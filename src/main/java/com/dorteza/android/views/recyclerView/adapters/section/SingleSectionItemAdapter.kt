/*
 * Adapts a section that shows at most one item: the enabled flag sets the count to one or zero,
 * and every position maps to the same id, view type and holder. enable and disable change the flag
 * only when it differs, and only when asked do they report an insert or removal at position 0.
 * Subclasses supply create and may override bind.
 */
package com.dorteza.android.views.recyclerView.adapters.section

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

abstract class SingleSectionItemAdapter<VH : RecyclerView.ViewHolder>(
    val itemId: Long,
    val viewType: Int
) : SectionAdapter<VH>() {
    var isEnabled: Boolean = true
        private set

    fun enable(shouldUpdate: Boolean = false) {
        if (!isEnabled) {
            isEnabled = true

            if (shouldUpdate) {
                notifyItemInserted(0)
            }
        }
    }

    fun disable(shouldUpdate: Boolean = false) {
        if (isEnabled) {
            isEnabled = false

            if (shouldUpdate) {
                notifyItemRemoved(0)
            }
        }
    }

    final override fun itemsCount(): Int {
        return if (isEnabled) 1 else 0
    }

    final override fun getItemId(position: Int): Long {
        return itemId
    }

    final override fun getItemViewType(position: Int): Int {
        return viewType
    }

    final override fun isTrueViewType(viewType: Int): Boolean {
        return this.viewType == viewType
    }

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        // Only this section's own view type can be created; any other type throws.
        if (viewType != this.viewType) throw UnsupportedOperationException()
        return create(parent)
    }

    final override fun onBindViewHolder(holder: VH, position: Int) {
        bind(holder)
    }

    abstract fun create(parent: ViewGroup): VH

    open fun bind(holder: VH) {}
}
