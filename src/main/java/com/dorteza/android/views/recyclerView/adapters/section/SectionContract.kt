package com.dorteza.android.views.recyclerView.adapters.section

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * One part of a list: the items of a section at section-relative positions. A
 * SectionsAttachedRecyclerViewAdapter shows one section, and DoubleSectionAdapter joins two.
 */
interface SectionContract {

    fun itemsCount(): Int

    fun getItemId(position: Int): Long

    fun getItemViewType(position: Int): Int

    /**
     * Whether the view type, or the holder, belongs to this section.
     */
    fun isTrueViewType(viewType: Int): Boolean

    fun isTrueViewHolder(holder: RecyclerView.ViewHolder): Boolean

    fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int)

    fun viewRecycled(holder: RecyclerView.ViewHolder) {}

    fun failedToRecycleView(holder: RecyclerView.ViewHolder): Boolean = false

    fun viewAttachedToWindow(holder: RecyclerView.ViewHolder) {}

    fun viewDetachedFromWindow(holder: RecyclerView.ViewHolder) {}

    fun onAttached(recyclerView: RecyclerView) {}

    fun onDetached(recyclerView: RecyclerView) {}

    fun subscribe(subscriber: DataObserver)

    fun unsubscribe(subscriber: DataObserver)

    /**
     * Changes of a section, at section-relative positions.
     */
    abstract class DataObserver {
        open fun onDataSetChanged() {}
        open fun onItemRemoved(position: Int) {}
        open fun onItemInserted(position: Int) {}
        open fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {}
        open fun onItemRangeInserted(positionStart: Int, itemCount: Int) {}
        open fun onItemMoved(fromPosition: Int, toPosition: Int) {}
        open fun onItemChanged(position: Int) {}
        open fun onItemRangeChanged(positionStart: Int, itemCount: Int) {}
        open fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any) {}
    }

    /**
     * Passes each change on to every subscribed observer.
     */
    class Observable : DataObserver() {
        private val observers = LinkedHashSet<DataObserver>()

        fun subscribe(observer: DataObserver) {
            observers.add(observer)
        }

        fun unsubscribe(observer: DataObserver) {
            observers.remove(observer)
        }

        override fun onDataSetChanged() = observers.forEach { it.onDataSetChanged() }
        override fun onItemRemoved(position: Int) = observers.forEach { it.onItemRemoved(position) }
        override fun onItemInserted(position: Int) = observers.forEach { it.onItemInserted(position) }
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) =
            observers.forEach { it.onItemRangeRemoved(positionStart, itemCount) }
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) =
            observers.forEach { it.onItemRangeInserted(positionStart, itemCount) }
        override fun onItemMoved(fromPosition: Int, toPosition: Int) =
            observers.forEach { it.onItemMoved(fromPosition, toPosition) }
        override fun onItemChanged(position: Int) = observers.forEach { it.onItemChanged(position) }
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) =
            observers.forEach { it.onItemRangeChanged(positionStart, itemCount) }
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any) =
            observers.forEach { it.onItemRangeChanged(positionStart, itemCount, payload) }
    }
}
