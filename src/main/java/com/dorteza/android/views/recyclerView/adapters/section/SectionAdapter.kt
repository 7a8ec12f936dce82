package com.dorteza.android.views.recyclerView.adapters.section

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A section with typed holders. Its notify calls reach the adapter that shows it, at
 * section-relative positions.
 */
abstract class SectionAdapter<VH : RecyclerView.ViewHolder> : SectionContract {

    private val observable = SectionContract.Observable()

    abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH

    open fun onBindViewHolder(holder: VH, position: Int) {}

    open fun onViewRecycled(holder: VH) {}

    override fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        onCreateViewHolder(parent, viewType)

    @Suppress("UNCHECKED_CAST")
    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        onBindViewHolder(holder as VH, position)

    @Suppress("UNCHECKED_CAST")
    override fun viewRecycled(holder: RecyclerView.ViewHolder) = onViewRecycled(holder as VH)

    override fun subscribe(subscriber: SectionContract.DataObserver) = observable.subscribe(subscriber)

    override fun unsubscribe(subscriber: SectionContract.DataObserver) = observable.unsubscribe(subscriber)

    fun notifyDataSetChanged() = observable.onDataSetChanged()

    fun notifyItemChanged(position: Int) = observable.onItemChanged(position)

    fun notifyItemInserted(position: Int) = observable.onItemInserted(position)

    fun notifyItemRemoved(position: Int) = observable.onItemRemoved(position)

    fun notifyItemRangeInserted(positionStart: Int, itemCount: Int) =
        observable.onItemRangeInserted(positionStart, itemCount)
}
