package com.dorteza.android.views.recyclerView.adapters.section

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows a section in a RecyclerView and passes the section's changes on as adapter notifications.
 * Item ids come from the sections and are stable.
 */
class SectionsAttachedRecyclerViewAdapter(private val section: SectionContract) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * The sections are shown one after another in the given order.
         */
        @JvmStatic
        fun wrap(vararg sections: SectionContract): SectionsAttachedRecyclerViewAdapter =
            SectionsAttachedRecyclerViewAdapter(sections.reduceRight { section, rest -> DoubleSectionAdapter(section, rest) })
    }

    init {
        setHasStableIds(true)
        section.subscribe(object : SectionContract.DataObserver() {
            override fun onDataSetChanged() = notifyDataSetChanged()
            override fun onItemRemoved(position: Int) = notifyItemRemoved(position)
            override fun onItemInserted(position: Int) = notifyItemInserted(position)
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) =
                notifyItemRangeRemoved(positionStart, itemCount)
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) =
                notifyItemRangeInserted(positionStart, itemCount)
            override fun onItemMoved(fromPosition: Int, toPosition: Int) = notifyItemMoved(fromPosition, toPosition)
            override fun onItemChanged(position: Int) = notifyItemChanged(position)
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) =
                notifyItemRangeChanged(positionStart, itemCount)
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any) =
                notifyItemRangeChanged(positionStart, itemCount, payload)
        })
    }

    override fun getItemCount(): Int = section.itemsCount()

    override fun getItemId(position: Int): Long = section.getItemId(position)

    override fun getItemViewType(position: Int): Int = section.getItemViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        section.createViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        section.bindViewHolder(holder, position)

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) = section.viewRecycled(holder)

    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean = section.failedToRecycleView(holder)

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) = section.viewAttachedToWindow(holder)

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) = section.viewDetachedFromWindow(holder)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) = section.onAttached(recyclerView)

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) = section.onDetached(recyclerView)
}
