package com.torbelia.sectionadapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.atomic.AtomicInteger

/**
 * One part of a list shown by SectionsAttachedRecyclerViewAdapter. Positions are relative to the
 * section, and each section has a view type of its own.
 */
abstract class SectionAdapter<VH : RecyclerView.ViewHolder> {

    private companion object {
        val viewTypes = AtomicInteger()
    }

    internal val viewType: Int = viewTypes.incrementAndGet()

    internal var host: SectionsAttachedRecyclerViewAdapter? = null

    abstract fun itemsCount(): Int

    open fun getItemId(position: Int): Long = RecyclerView.NO_ID

    abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH

    abstract fun onBindViewHolder(holder: VH, position: Int)

    open fun onViewRecycled(holder: VH) {}

    // Changes reach the list only once the section is shown by an adapter

    fun notifyDataSetChanged() {
        host?.notifyDataSetChanged()
    }

    fun notifyItemInserted(position: Int) {
        host?.let { it.notifyItemInserted(it.offsetOf(this) + position) }
    }

    fun notifyItemRemoved(position: Int) {
        host?.let { it.notifyItemRemoved(it.offsetOf(this) + position) }
    }

    fun notifyItemRangeInserted(positionStart: Int, itemCount: Int) {
        host?.let { it.notifyItemRangeInserted(it.offsetOf(this) + positionStart, itemCount) }
    }
}
