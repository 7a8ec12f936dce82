/*
 * One-item section that shows the view_progress layout as a single row, with a bare ViewHolder and
 * no binding.
 */
package normeto.plus.activities.main.fragments.posts

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torbelia.sectionadapter.SingleItemSectionAdapter
import normeto.plus.R

class PostsLoadingSection : SingleItemSectionAdapter<PostsLoadingSection.ViewHolder>(){

    override fun create(parent: ViewGroup): ViewHolder {
        // Inflated without a parent, so the row gets no layout params from the layout file.
        val view = View.inflate(parent.context, R.layout.view_progress, null)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
