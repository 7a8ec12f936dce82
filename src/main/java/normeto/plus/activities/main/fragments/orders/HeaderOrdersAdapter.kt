/*
 * Base adapter that puts one header row at position 0 above the items a subclass supplies. Every
 * item position is shifted down by one for binding and ids.
 */
package normeto.plus.activities.main.fragments.orders

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

abstract class HeaderOrdersAdapter<Header : RecyclerView.ViewHolder, Item : RecyclerView.ViewHolder>(
	val headerViewType: Int,
	val itemViewType: Int,
	val headerItemId: Long
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	init {
		setHasStableIds(true)
	}

	abstract fun createHeaderViewHolder(): Header
	abstract fun createItemViewHolder(): Item

	abstract fun bindHeader(header: Header)
	abstract fun bindItem(holder: Item, position: Int)

	abstract fun getId(position: Int): Long

	abstract fun getCount(): Int

	override fun getItemViewType(position: Int) = if (position == 0) headerViewType else itemViewType

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return if (viewType == headerViewType) createHeaderViewHolder() else createItemViewHolder()
	}

	/**
	 * The header shows only when there are items: a count of 0 gives 0 rows, and a count of 3
	 * gives 4.
	 */
	override fun getItemCount() = if (getCount() == 0) 0 else getCount() + 1

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		if (position == 0) bindHeader(holder as Header) else bindItem(holder as Item, position - 1)
	}

	/**
	 * Stable ids are on, so headerItemId must not equal any id that getId returns.
	 */
	override fun getItemId(position: Int): Long = if (position == 0) headerItemId else getId(position - 1)

}
