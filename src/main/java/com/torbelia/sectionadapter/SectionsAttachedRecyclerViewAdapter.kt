package com.torbelia.sectionadapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows its sections one after another as one list.
 */
class SectionsAttachedRecyclerViewAdapter private constructor(
    private val sections: List<SectionAdapter<RecyclerView.ViewHolder>>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun wrap(vararg sections: SectionAdapter<*>): SectionsAttachedRecyclerViewAdapter =
            SectionsAttachedRecyclerViewAdapter(sections.map { it as SectionAdapter<RecyclerView.ViewHolder> })
    }

    init {
        sections.forEach { it.host = this }
    }

    /**
     * The list position of the section's first item: the item count of the sections before it.
     */
    internal fun offsetOf(section: SectionAdapter<*>): Int =
        sections.takeWhile { it !== section }.sumBy { it.itemsCount() }

    /**
     * Calls block with the section that shows the list position and the position inside it.
     */
    private fun <T> atPosition(position: Int, block: (SectionAdapter<RecyclerView.ViewHolder>, Int) -> T): T {
        var relative = position
        for (section in sections) {
            val count = section.itemsCount()
            if (relative < count) return block(section, relative)
            relative -= count
        }
        throw IndexOutOfBoundsException("position $position, item count $itemCount")
    }

    private fun byViewType(viewType: Int) = sections.first { it.viewType == viewType }

    override fun getItemCount(): Int = sections.sumBy { it.itemsCount() }

    override fun getItemId(position: Int): Long = atPosition(position) { section, relative -> section.getItemId(relative) }

    override fun getItemViewType(position: Int): Int = atPosition(position) { section, _ -> section.viewType }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        byViewType(viewType).onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        atPosition(position) { section, relative -> section.onBindViewHolder(holder, relative) }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) = byViewType(holder.itemViewType).onViewRecycled(holder)
}
