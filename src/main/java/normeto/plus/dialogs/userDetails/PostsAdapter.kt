/*
 * Feeds user posts into a RecyclerView grid, one cell per post showing its like count and its
 * image loaded through Glide. Each bound cell gets padding that depends on whether it sits on the
 * left, right, top or bottom edge of a grid with spanCount columns. Images are cleared when a
 * holder is recycled so a reused cell does not keep an old picture.
 */
package normeto.plus.dialogs.userDetails

import android.content.res.Resources
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.dorteza.android.helpers.TypefaceHelper
import com.prinevo.neutrinosdk.site.data.UserPost
import normeto.plus.R

class PostsAdapter(val spanCount: Int, val inflater: LayoutInflater, val theme: Resources.Theme) : RecyclerView.Adapter<PostsAdapter.PhotoViewHolder>() {

    private val posts = ArrayList<UserPost>()

    init {
        setHasStableIds(true)
    }

    /**
     * Replaces the whole list rather than appending, then redraws every item.
     */
    fun setPosts(posts: List<UserPost>) {
        log(posts.toString())
        this.posts.clear()
        this.posts.addAll(posts)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        return PhotoViewHolder(inflate(R.layout.view_post))
    }

    private fun inflate(res: Int): View {
        return inflater.inflate(res, null)
    }

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        val post = posts[position]
        holder.fill(post, isLeft(position), isTop(position), isRight(position), isBottom(position))
    }

    override fun onViewRecycled(holder: PhotoViewHolder) {
        super.onViewRecycled(holder)
        holder.clear()
    }

    override fun getItemCount() = posts.size

    /**
     * With spanCount 3, positions 0, 3 and 6 are on the left and, below, 2, 5 and 8 on the right.
     */
    private fun isLeft(position: Int): Boolean {
        return position % spanCount == 0
    }

    private fun isRight(position: Int): Boolean {
        return (position + 1) % spanCount == 0
    }

    private fun isTop(position: Int): Boolean {
        return position < spanCount
    }

    /**
     * Marks the last spanCount positions; with 6 posts and 3 columns, positions 3 to 5 give 6 -
     * position - 1 below 3.
     */
    private fun isBottom(position: Int): Boolean {
        return itemCount - position - 1 < spanCount
    }

    class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val imageView = itemView.findViewById<ImageView>(R.id.imageView)
        private val likesTextView = itemView.findViewById<TextView>(R.id.likesTextView).also {
            TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Regular.ttf", it)
        }

        private val coordinatorLayout = itemView.findViewById<CoordinatorLayout>(R.id.coordinatorLayout)

        fun fill(post: UserPost, isLeft: Boolean, isTop: Boolean, isRight: Boolean, isBottom: Boolean) {

            likesTextView.text = post.likes.toString()

            // Outer sides get 4 px and inner sides 2 px, so two neighbouring cells add up to a 4
            // px gap matching the border; the top row gets no top padding.
            val l = if (isLeft) 4 else 2
            val t = if (isTop) 0 else 2
            val r = if (isRight) 4 else 2
            val b = if (isBottom) 4 else 2
            coordinatorLayout.setPadding(l, t, r, b)

            // Cancels any load still pending for this image before starting the new one, so a late
            // result for an earlier post cannot land in this cell.
            Glide.with(imageView).clear(imageView)
            Glide.with(itemView)
                    .load(post.displayURL)
                    .apply(RequestOptions()
                            .placeholder(R.drawable.light_placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop())
                    .into(imageView)
        }

        fun clear() {
            Glide.with(imageView).clear(imageView)
        }
    }

    private fun log(string: String) {
        Log.d(TAG, string);
    }

    /**
     * Ids equal positions, matching the stable-ids flag set in init.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    companion object {

        const val TAG = "PostsAdapter_user_details"
    }

}
