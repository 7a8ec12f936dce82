/*
 * Merges two sections into one list, with all of adapter1's items placed before all of adapter2's.
 * Calls that carry a position are routed by comparing that position with adapter1's current item
 * count, then shifted into the chosen section's own index. Calls that carry a view holder or view
 * type go to whichever section claims it, and adapter1 is asked first. Change events travel the
 * other way: each section's notifications are re-emitted through one shared observable, with
 * positions shifted into the combined range.
 */
package com.dorteza.android.views.recyclerView.adapters.section

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class DoubleSectionAdapter(
    val adapter1: SectionContract,
    val adapter2: SectionContract
) : SectionContract {

    /**
     * Pairs the section chosen for a call with the conversion from a combined position to that
     * section's own index.
     */
    internal interface WrappedAdapter {
        fun convertToAdapterRelativePosition(position: Int): Int
        fun getAdapter(): SectionContract
    }

    /**
     * Subscribers of this adapter register here, and events from both sections are funnelled into
     * it.
     */
    private val observable = SectionContract.Observable()

    // Forwards the section's data changes to this adapter's observers, with positions converted
    private fun subscribeOn(adapter: SectionContract, convertPosition: (sourcePosition: Int) -> Int) {
        adapter.subscribe(object : SectionContract.DataObserver() {
            override fun onDataSetChanged() {
                super.onDataSetChanged()
                // A whole-dataset change has no position, so it is forwarded unchanged.
                observable.onDataSetChanged()
            }

            override fun onItemRemoved(position: Int) {
                super.onItemRemoved(position)
                observable.onItemRemoved(convertPosition(position))
            }

            override fun onItemInserted(position: Int) {
                super.onItemInserted(position)
                observable.onItemInserted(convertPosition(position))
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                super.onItemRangeRemoved(positionStart, itemCount)
                // Only the start is shifted. The item count is the same in both ranges because a
                // section's items stay contiguous.
                observable.onItemRangeRemoved(convertPosition(positionStart), itemCount)
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                observable.onItemRangeInserted(convertPosition(positionStart), itemCount)
            }

            override fun onItemMoved(fromPosition: Int, toPosition: Int) {
                super.onItemMoved(fromPosition, toPosition)
                // Both ends get the same offset, so a move inside adapter2 stays inside adapter2's
                // part of the combined range.
                observable.onItemMoved(convertPosition(fromPosition), convertPosition(toPosition))
            }

            override fun onItemChanged(position: Int) {
                super.onItemChanged(position)
                observable.onItemChanged(convertPosition(position))
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                super.onItemRangeChanged(positionStart, itemCount)
                observable.onItemRangeChanged(convertPosition(positionStart), itemCount)
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any) {
                super.onItemRangeChanged(positionStart, itemCount, payload)
                observable.onItemRangeChanged(convertPosition(positionStart), itemCount, payload)
            }
        })
    }

    private val toAdapter1PositionConverter: (sourcePosition: Int) -> Int = { it }
    /**
     * Maps a combined position to an adapter2 index. With 3 items in adapter1, combined position 5
     * becomes 5 - 3 = 2.
     */
    private val toAdapter2PositionConverter: (sourcePosition: Int) -> Int = { it - itemsCount1 }

    private val fromAdapter1PositionConverter: (sourcePosition: Int) -> Int = { it }
    /**
     * Maps an adapter2 index to a combined position, using adapter1's count at the time of the
     * event. With 3 items in adapter1, index 0 becomes 3.
     */
    private val fromAdapter2PositionConverter: (sourcePosition: Int) -> Int = { it + itemsCount1 }

    /**
     * Property initializers run in declaration order, so this block must stay below the converter
     * fields, which would otherwise still be unset when passed here. itemsCount1 is a getter with
     * no backing field, so its later placement is harmless.
     */
    init {
        subscribeOn(adapter1, fromAdapter1PositionConverter)
        subscribeOn(adapter2, fromAdapter2PositionConverter)
    }

    /**
     * Read from the section on every access and never cached, so routing follows the sections'
     * current sizes.
     */
    private val itemsCount1: Int get() = adapter1.itemsCount()
    private val itemsCount2: Int get() = adapter2.itemsCount()

    /**
     * Both sections see the same RecyclerView, adapter1 first.
     */
    override fun onAttached(recyclerView: RecyclerView) {
        adapter1.onAttached(recyclerView)
        adapter2.onAttached(recyclerView)
    }

    override fun onDetached(recyclerView: RecyclerView) {
        adapter1.onDetached(recyclerView)
        adapter2.onDetached(recyclerView)
    }

    /**
     * View holder callbacks are routed by which section claims the holder, not by its position.
     */
    override fun viewAttachedToWindow(holder: RecyclerView.ViewHolder) = withAdapterByViewHolder(holder) {
        it.getAdapter().viewAttachedToWindow(holder)
    }

    override fun viewDetachedFromWindow(holder: RecyclerView.ViewHolder) =
        withAdapterByViewHolder(holder) { it.getAdapter().viewDetachedFromWindow(holder) }

    /**
     * With counts 3 and 2, combined position 4 goes to adapter2 and is bound as its item 1.
     */
    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        withAdapterByPosition(position) {
            it.getAdapter()
                .bindViewHolder(holder, it.convertToAdapterRelativePosition(position))
        }

    override fun viewRecycled(holder: RecyclerView.ViewHolder) =
        withAdapterByViewHolder(holder) { it.getAdapter().viewRecycled(holder) }

    /**
     * Returns the answer of the section that claims the holder.
     */
    override fun failedToRecycleView(holder: RecyclerView.ViewHolder): Boolean =
        withAdapterByViewHolder(holder) { it.getAdapter().failedToRecycleView(holder) }

    override fun subscribe(subscriber: SectionContract.DataObserver) = observable.subscribe(subscriber)

    override fun unsubscribe(subscriber: SectionContract.DataObserver) = observable.unsubscribe(subscriber)

    override fun getItemId(position: Int): Long = withAdapterByPosition(position) {
        it.getAdapter().getItemId(it.convertToAdapterRelativePosition(position))
    }

    override fun getItemViewType(position: Int) = withAdapterByPosition(position) {
        it.getAdapter().getItemViewType(it.convertToAdapterRelativePosition(position))
    }

    /**
     * Routed by view type. If both sections claim the same type, adapter1 is chosen.
     */
    override fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        withAdapterByViewType(viewType) { it.getAdapter().createViewHolder(parent, viewType) }

    /**
     * Total is the sum of both sections. With 3 and 2 items, it is 5.
     */
    override fun itemsCount(): Int = itemsCount1 + itemsCount2

    private fun isAdapter1ViewHolder(viewHolder: RecyclerView.ViewHolder): Boolean =
        adapter1.isTrueViewHolder(viewHolder)

    private fun isAdapter2ViewHolder(viewHolder: RecyclerView.ViewHolder): Boolean =
        adapter2.isTrueViewHolder(viewHolder)

    private fun isAdapter1ViewType(viewType: Int): Boolean =
        adapter1.isTrueViewType(viewType)

    private fun isAdapter2ViewType(viewType: Int): Boolean =
        adapter2.isTrueViewType(viewType)

    /**
     * adapter1's predicate is checked first, and adapter2's runs only if it fails. If neither
     * matches, IllegalStateException is thrown, for example for a position at or beyond the total
     * count.
     */
    private fun <T> withAdapterByPredicate(adapter1Predicate: () -> Boolean, adapter2Predicate: () -> Boolean, block: (wrapper: WrappedAdapter) -> T): T {
        return when {
            adapter1Predicate.invoke() -> {
                block.invoke(createWrappedAdapter1())
            }
            adapter2Predicate.invoke() -> {
                block.invoke(createWrappedAdapter2())
            }
            else -> throw IllegalStateException()
        }
    }

    /**
     * A new wrapper is built on every routed call. It carries the inbound conversion for its
     * section.
     */
    private fun createWrappedAdapter1(): WrappedAdapter = createWrappedAdapter(adapter1, toAdapter1PositionConverter)
    private fun createWrappedAdapter2(): WrappedAdapter = createWrappedAdapter(adapter2, toAdapter2PositionConverter)

    private fun createWrappedAdapter(
        contract: SectionContract,
        positionConverter: (sourcePosition: Int) -> Int
    ): WrappedAdapter {
        return object : WrappedAdapter {
            override fun getAdapter(): SectionContract {
                return contract
            }

            override fun convertToAdapterRelativePosition(position: Int): Int =
                positionConverter.invoke(position)
        }
    }

    /**
     * With counts 3 and 2, positions 0..2 match adapter1, 3..4 match adapter2, and 5 matches
     * neither.
     */
    private fun isAdapter1Position(position: Int): Boolean = itemsCount1 > 0 && position in 0..itemsCount1.dec()
    private fun isAdapter2Position(position: Int): Boolean =
        itemsCount2 > 0 && position in itemsCount1..(itemsCount1 + itemsCount2 - 1)

    /**
     * The combined adapter claims a holder if either section does, which lets it be nested inside
     * another DoubleSectionAdapter.
     */
    override fun isTrueViewHolder(holder: RecyclerView.ViewHolder): Boolean {
        return adapter1.isTrueViewHolder(holder) || adapter2.isTrueViewHolder(holder)
    }

    override fun isTrueViewType(viewType: Int): Boolean {
        return adapter1.isTrueViewType(viewType) || adapter2.isTrueViewType(viewType)
    }

    private fun <T> withAdapterByViewHolder(viewHolder: RecyclerView.ViewHolder, block: (wrapper: WrappedAdapter) -> T): T {
        val adapter1Predicate = { isAdapter1ViewHolder(viewHolder) }
        val adapter2Predicate = { isAdapter2ViewHolder(viewHolder) }
        return withAdapterByPredicate(adapter1Predicate, adapter2Predicate, block)
    }

    private fun <T> withAdapterByViewType(viewType: Int, block: (wrapper: WrappedAdapter) -> T): T {
        val adapter1Predicate = { isAdapter1ViewType(viewType) }
        val adapter2Predicate = { isAdapter2ViewType(viewType) }
        return withAdapterByPredicate(adapter1Predicate, adapter2Predicate, block)
    }

    /**
     * The predicates are lambdas, so the item counts are read only when withAdapterByPredicate
     * evaluates them.
     */
    private fun <T> withAdapterByPosition(position: Int, block: (wrapper: WrappedAdapter) -> T): T {
        val adapter1Predicate = { isAdapter1Position(position) }
        val adapter2Predicate = { isAdapter2Position(position) }
        return withAdapterByPredicate(adapter1Predicate, adapter2Predicate, block)
    }
}
