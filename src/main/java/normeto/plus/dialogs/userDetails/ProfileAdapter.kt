/*
 * Puts a profile header in front of the posts grid through HeaderAdapter, which is given the
 * PostsAdapter for the post rows. The header holder is built from the profile layout with the
 * theme, listener and button text, bound with the user data and whether any posts exist, and
 * cleared when recycled.
 */
package normeto.plus.dialogs.userDetails

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.prinevo.neutrinosdk.site.data.UserData
import normeto.plus.R
import utils.views.recyclerView.HeaderAdapter

class ProfileAdapter(val inflater: LayoutInflater,
                     val theme: Resources.Theme,
                     val data: UserData,
                     val isPostsExists: Boolean,
                     val listener: Listener,
                     val subscribeButtonTxt: CharSequence?,
                     postsAdapter: PostsAdapter) : HeaderAdapter<ProfileViewHolder, PostsAdapter.PhotoViewHolder>(postsAdapter) {

    interface Listener : ProfileViewHolder.Listener

    override fun createHeaderViewHolder(parent: ViewGroup): ProfileViewHolder {
        return ProfileViewHolder(inflate(R.layout.dialog_user_detail_profile_content), theme, listener, subscribeButtonTxt)
    }

    override fun bindHeaderViewHolder(holder: ProfileViewHolder) {
        holder.fill(data, isPostsExists)
    }

    override fun onHeaderRecycled(holder: ProfileViewHolder) {
        holder.clear()
    }

    /**
     * Tells header holders apart from post holders by type, since both kinds pass through the
     * shared adapter.
     */
    override fun isHeaderClass(holder: RecyclerView.ViewHolder): Boolean {
        return holder is ProfileViewHolder
    }

    private fun inflate(res: Int): View {
        return inflater.inflate(res, null)
    }

}
