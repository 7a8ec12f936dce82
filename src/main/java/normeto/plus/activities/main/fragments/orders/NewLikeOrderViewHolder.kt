/*
 * Base list row for a like order: fill records the order and then hands it to the subclass's
 * update for drawing, while subclasses also define the newOrder, delete and open actions.
 */
package normeto.plus.activities.main.fragments.orders

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.prinevo.neutrinosdk.server.workers.likes.data.LikeOrder

import normeto.plus.activities.settings.SettingsManager

abstract class NewLikeOrderViewHolder(
        view: View
) : RecyclerView.ViewHolder(
        view
) {
    /**
     * Null until the first fill, which lets subclass click handlers ignore taps on an unbound row.
     */
    protected var order: LikeOrder? = null
    /**
     * Read from settings on each access, so a changed setting takes effect at the next bind.
     */
    protected val isShouldLoadPhotos get() = SettingsManager.isShouldLoadPhotosInLikeOrders

    abstract fun newOrder(adapterPosition: Int, order: LikeOrder)
    abstract fun update(order: LikeOrder)
    abstract fun delete(adapterPosition: Int, order: LikeOrder)
    abstract fun open(adapterPosition: Int, order: LikeOrder)

    fun fill(order: LikeOrder) {
        // Stored before update so anything reading order afterwards sees this one, not the row's
        // previous order.
        this.order = order
        update(order)
    }
}
