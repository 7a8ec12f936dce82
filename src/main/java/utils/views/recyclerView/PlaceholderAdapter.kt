/*
 * Wraps another RecyclerView adapter and, while the delegate holds exactly emptySize items, shows
 * a single placeholder row in their place. isPlaceHolderVisible is checked on every call, so item
 * count, view type, id and binding all switch together between the placeholder and the delegate's
 * own rows. That switch changes the row count and the positions at once. For this reason the
 * observer falls back to notifyDataSetChanged whenever the placeholder is or was on screen, and
 * forwards fine-grained changes otherwise. Subclasses provide the placeholder's view and may bind
 * it or react when it is recycled.
 */
package utils.views.recyclerView

import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class PlaceholderAdapter<NormalHolder : RecyclerView.ViewHolder>(
    val delegate: RecyclerView.Adapter<NormalHolder>,
    val emptySize: Int = 0,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TAG = "PlaceholderAdapter"
    }

    private val PLACEHOLDER_TYPE: Int = UnicIntGenerator.generate()

    init {
        setHasStableIds(true)
        delegate.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                notifyDataSetChanged()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                super.onItemRangeChanged(positionStart, itemCount)
                // While the placeholder shows, the delegate's positions do not exist in this
                // adapter, so only a full refresh keeps the two consistent.
                if (isPlaceHolderVisible())
                    notifyDataSetChanged() // есть позиция в recycler прикрепленным к placeholder, нужно обновить
                else
                    notifyItemRangeChanged(positionStart, itemCount)
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                super.onItemRangeChanged(positionStart, itemCount, payload)
                if (isPlaceHolderVisible())
                    notifyDataSetChanged()
                else
                    notifyItemRangeChanged(positionStart, itemCount, payload)
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                // delegate.itemCount has already grown, so subtracting itemCount gives the count
                // before the insert. With emptySize 0, inserting 3 into an empty delegate gives 3
                // - 3 = 0, so the placeholder must go.
                if (isPlaceHolderVisible() || delegate.itemCount - itemCount == emptySize)
                    notifyDataSetChanged() // placeholder был или стал видимым, позиции не совпадают
                else
                    notifyItemRangeInserted(positionStart, itemCount)
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount)
                if (itemCount > 1)
                    Log.e(TAG, "onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) - еще не реализован!!!")
                if (isPlaceHolderVisible())
                    notifyDataSetChanged() // если позиция прикреплнея к placeholder (нет данных, отображается placeholder)
                else
                    notifyItemMoved(fromPosition, toPosition)
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                super.onItemRangeRemoved(positionStart, itemCount)
                // The index just past the removed range, in the delegate's old numbering.
                val lastPosition = positionStart + itemCount
                // The check runs after the delegate has shrunk, so it also catches a removal that
                // just brought the count down to emptySize and needs the placeholder shown.
                if (isPlaceHolderVisible())
                    notifyDataSetChanged() // была удалена позиция в recycler прикрепленная к placeholder, необходимо добавить placeholder
                else
                    if (delegate.itemCount - lastPosition - 1 <= 0)
                        notifyDataSetChanged() // удалены элементы в конце списка
                    else
                        notifyItemRangeRemoved(positionStart, itemCount)
            }
        })
    }

    fun isPlaceHolderVisible(): Boolean {
        return delegate.itemCount == emptySize
    }

    override fun getItemId(position: Int): Long {
        // -1 is RecyclerView.NO_ID, since the placeholder stands for no delegate item. In every
        // other state ids come from the delegate, whose getItemId therefore should return stable
        // ids.
        if (isPlaceHolderVisible()) return -1
        return delegate.getItemId(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (isPlaceHolderVisible())
            // A holder bound in this state was created with PLACEHOLDER_TYPE, because
            // getItemViewType reads the same visibility check.
            bindPlaceholder(holder as Placeholder)
        else
            delegate.onBindViewHolder(holder as NormalHolder, position)
    }

    protected open fun bindPlaceholder(holder: Placeholder) {
        // do nothing
    }

    /**
     * Kept final: the observer's refresh choices assume exactly one row while the placeholder
     * shows.
     */
    final override fun getItemCount(): Int {
        if (isPlaceHolderVisible()) return 1 // Если данных нет - placeholder
        return delegate.itemCount
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == PLACEHOLDER_TYPE)
            Placeholder(createPlaceholderView(parent))
        else
            delegate.onCreateViewHolder(parent, viewType)
    }

    override fun getItemViewType(position: Int): Int {
        return if (isPlaceHolderVisible())
            PLACEHOLDER_TYPE
        else
            delegate.getItemViewType(position)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // Checked by type, so a Placeholder never reaches the delegate.
        if (holder is Placeholder)
            onPlaceholderRecycled(holder)
        else
            delegate.onViewRecycled(holder as NormalHolder)
    }

    protected open fun onPlaceholderRecycled(holder: Placeholder) {
        // do nothing
    }

    protected abstract fun createPlaceholderView(parent: ViewGroup): View

    /**
     * A plain holder for the subclass-made view. Its class is what onViewRecycled uses to tell it
     * apart from delegate holders.
     */
    class Placeholder(view: View) : RecyclerView.ViewHolder(view)

}
