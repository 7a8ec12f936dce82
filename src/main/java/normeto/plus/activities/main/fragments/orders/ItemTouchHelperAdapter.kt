package normeto.plus.activities.main.fragments.orders

import androidx.recyclerview.widget.RecyclerView

interface ItemTouchHelperAdapter {

	/**
	 * Called when an item has been dismissed.
	 *
	 * @param position The position of the item dismissed.
	 */
	fun onItemDismiss(position: Int)

	/**
	 * Tells whether this holder may be dismissed. The holder may be null.
	 */
	fun canRemoved(holder: RecyclerView.ViewHolder?): Boolean
}
