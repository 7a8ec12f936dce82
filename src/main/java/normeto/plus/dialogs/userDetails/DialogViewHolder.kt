/*
 * Binds a user's profile and first posts into a RecyclerView grid inside a ViewAnimator. fill
 * builds a PostsAdapter for the posts and wraps it in a ProfileAdapter, and the span-size lookup
 * asks that adapter which positions are headers so those take a full row. The column count comes
 * from the post count and screen width, and setLayout picks which animator child is visible.
 */
package normeto.plus.dialogs.userDetails

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ViewAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinevo.neutrinosdk.site.data.PostsPack
import com.prinevo.neutrinosdk.site.data.UserData
import normeto.plus.R
import normeto.plus.base.fragments.BaseFragment
import utils.ScreenUtils

class DialogViewHolder(val itemView: View,
                       val subscribeButtonTxt: CharSequence?,
                       val listener: Listener) {

    private val context: Context get() = itemView.context

    private val viewAnimator: ViewAnimator = itemView.findViewById(2131362433)
    private val recyclerView: RecyclerView = itemView.findViewById(CONTENT_LAYOUT)

    private var profileAdapter: ProfileAdapter? = null
    private var postsAdapter: PostsAdapter? = null

    private var userData: UserData? = null

    fun fill(fragment: BaseFragment, userData: UserData) {
        this.userData = userData
        val posts: PostsPack = userData.firstPostsPack

        val itemsCount = posts.posts.size
        val theme = fragment.theme

        val inflater = fragment.activityLayoutInflater

        // The same span count goes to the layout manager, the lookup and PostsAdapter, which uses
        // it to find cells on the grid edges.
        val spanCount = calculateSpanCount(itemsCount)
        val lm = GridLayoutManager(context, spanCount)
        lm.spanSizeLookup = generateSpanSizeLookup(spanCount)
        recyclerView.layoutManager = lm

        postsAdapter = PostsAdapter(spanCount, inflater, theme).also {
            it.setPosts(posts.posts)
        }

        profileAdapter = ProfileAdapter(inflater, theme, userData, itemsCount != 0, listener, subscribeButtonTxt, postsAdapter as PostsAdapter)
        recyclerView.adapter = profileAdapter
    }

    /**
     * Shows the animator child whose id is res, for example PROGRESS_LAYOUT or CONTENT_LAYOUT.
     */
    fun setLayout(res: Int) {
        viewAnimator.apply {
            displayedChild = indexOfChild(findViewById(res))
        }
    }

    /**
     * Until profileAdapter is set, every position takes one column.
     */
    private fun generateSpanSizeLookup(maxSpanCount: Int): GridLayoutManager.SpanSizeLookup {
        return object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int) = if (profileAdapter != null && (profileAdapter as ProfileAdapter).isHeader(position)) maxSpanCount else 1
        }
    }

    /**
     * Zero or one post gives one column and two posts give two; otherwise as many 100 dp columns
     * as fit, e.g. a width of 360 gives 3.
     */
    private fun calculateSpanCount(itemsCount: Int): Int {
        return when (itemsCount) {
            0, 1 -> 1
            2 -> 2
            else -> {
                (ScreenUtils.widthDpi(context) / MIN_POST_WIDTH_DP).toInt()
            }
        }
    }

    private fun log(string: String) {
        Log.d(TAG, string)
    }

    interface Listener : ProfileAdapter.Listener {

    }

    companion object {
        @JvmField
        val PROGRESS_LAYOUT = R.id.progressLayout
        @JvmField
        val CONTENT_LAYOUT = R.id.recyclerView

        const val TAG = "ViewHolder"
        const val MIN_POST_WIDTH_DP = 100
    }

}
