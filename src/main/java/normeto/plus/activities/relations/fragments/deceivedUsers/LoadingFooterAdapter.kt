/*
 * Provides one footer row built from the view_progress layout, as a single item in a sectioned
 * RecyclerView. The item id and view type are passed to the base class, and isTrueViewHolder lets
 * the section machinery recognize this footer's holder.
 */
package normeto.plus.activities.relations.fragments.deceivedUsers

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorteza.android.common.ViewContext
import com.dorteza.android.views.recyclerView.adapters.section.SingleSectionItemAdapter
import normeto.plus.R

class LoadingFooterAdapter(private val viewContext: ViewContext, itemId: Long, viewType: Int) : SingleSectionItemAdapter<LoadingFooterAdapter.LoadingFooterViewHolder>(itemId, viewType) {

	override fun isTrueViewHolder(holder: RecyclerView.ViewHolder): Boolean {
		return holder is LoadingFooterViewHolder
	}

	/**
	 * Inflates through the view context's inflater; the parent is not used.
	 */
	override fun create(parent: ViewGroup): LoadingFooterViewHolder {
		return LoadingFooterViewHolder(viewContext.viewInflater.inflate(R.layout.view_progress))
	}

	/**
	 * Carries no behavior; the inflated layout is the whole footer.
	 */
	class LoadingFooterViewHolder(view: View) : RecyclerView.ViewHolder(view){}

}
