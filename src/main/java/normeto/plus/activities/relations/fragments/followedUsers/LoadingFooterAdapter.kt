/*
 * Supplies a single footer row for a section list: a progress view inflated from
 * R.layout.view_progress, using the item id and view type given to the constructor. Its holder
 * keeps only that view and does no binding.
 */
package normeto.plus.activities.relations.fragments.followedUsers

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorteza.android.common.ViewContext
import com.dorteza.android.views.recyclerView.adapters.section.SingleSectionItemAdapter

import normeto.plus.R

class LoadingFooterAdapter(private val viewContext: ViewContext, itemId: Long, viewType: Int) :
    SingleSectionItemAdapter<LoadingFooterAdapter.LoadingFooterViewHolder>(itemId, viewType) {

    override fun isTrueViewHolder(holder: RecyclerView.ViewHolder): Boolean = holder is LoadingFooterViewHolder

    override fun create(parent: ViewGroup): LoadingFooterViewHolder = LoadingFooterViewHolder(viewContext.viewInflater.inflate(R.layout.view_progress))

    class LoadingFooterViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
