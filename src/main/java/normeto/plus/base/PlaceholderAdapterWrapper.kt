/*
 * Wraps a RecyclerView adapter in a PlaceholderAdapter whose placeholder is an empty-screen layout
 * sized to fill a given parent view. Subclasses supply the inflation and setup steps. The
 * companion build functions take an Implementation object instead and return an anonymous subclass
 * that passes both calls to it. The created EmptyScreenHolder is kept while the placeholder exists
 * and is cleared when it is recycled.
 */
package normeto.plus.base

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import normeto.plus.R
import normeto.plus.base.views.EmptyScreenHolder
import utils.views.recyclerView.PlaceholderAdapter

abstract class PlaceholderAdapterWrapper<NormalHolder> @JvmOverloads constructor(
        val parentView: View,
        adapter: RecyclerView.Adapter<NormalHolder>,
        emptySize: Int = 0
) : PlaceholderAdapter<NormalHolder>(adapter, emptySize) where NormalHolder : RecyclerView.ViewHolder {

    /**
     * Set in createPlaceholderView and reset to null on recycling, so callers must null-check it.
     */
    var emptyScreenHolder: EmptyScreenHolder? = null

    override fun createPlaceholderView(parent: ViewGroup): View {
        val placeholder = inflate(R.layout.view_empty_screen)
        val emptyHolder = EmptyScreenHolder(placeholder)
        setup(emptyHolder)
        emptyScreenHolder = emptyHolder
        return placeholder
    }

    override fun bindPlaceholder(holder: Placeholder) {
        super.bindPlaceholder(holder)

        val view = holder.itemView
        // Reads the parent's size when the placeholder is bound; before the parent is laid out
        // both values are 0.
        val newWidth = parentView.width
        val newHeight = parentView.height
        // Creates FrameLayout params when the view has none; otherwise it changes the existing
        // params in place.
        if (view.layoutParams == null) {
            view.layoutParams = FrameLayout.LayoutParams(newWidth, newHeight)
        } else {
            view.layoutParams.width = newWidth
            view.layoutParams.height = newHeight
            view.invalidate()
        }
    }

    override fun onPlaceholderRecycled(holder: Placeholder) {
        super.onPlaceholderRecycled(holder)
        emptyScreenHolder = null
    }

    abstract fun inflate(res: Int): View

    /**
     * Lets callers customize the placeholder without subclassing; by default setup does nothing.
     */
    abstract class Implementation {
        abstract fun inflate(id: Int): View
        open fun setup(holder: EmptyScreenHolder) {}
    }

    abstract fun setup(holder: EmptyScreenHolder)

    companion object {
        fun <A : RecyclerView.Adapter<RecyclerView.ViewHolder>>
                build(
                emptySize: Int = 0,
                parentView: View,
                adapter: A,
                implementation: Implementation
        ): RecyclerView.Adapter<RecyclerView.ViewHolder> {
            return object : PlaceholderAdapterWrapper<RecyclerView.ViewHolder>(
                    parentView,
                    adapter,
                    emptySize
            ) {
                override fun setup(holder: EmptyScreenHolder) {
                    implementation.setup(holder)
                }

                override fun inflate(res: Int): View = implementation.inflate(res)
            }
        }

        fun <A : RecyclerView.Adapter<RecyclerView.ViewHolder>>
                build(
                view: View,
                adapter: A,
                implementation: Implementation): RecyclerView.Adapter<RecyclerView.ViewHolder> {
            // Calls the first build with emptySize left at 0.
            return build(parentView = view, adapter = adapter, implementation = implementation)
        }
    }
}
