/*
 * Feeds a list of user posts into one section of a sectioned RecyclerView adapter and shows each
 * post as an image with its like count. The section owns the list in photos. update, clear and add
 * change that list and then report the change to the adapter. onBindViewHolder hands each post and
 * its position to a PhotoHolder. Taps on the image go back out through PhotoActionsListener,
 * carrying that post and its position.
 */
package normeto.plus.activities.main.fragments.posts

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.dorteza.android.helpers.TypefaceHelper
import com.torbelia.sectionadapter.SectionAdapter
import com.prinevo.neutrinosdk.site.data.UserPost

import normeto.plus.R
import normeto.plus.activities.settings.SettingsManager
import normeto.plus.application.AdMobAds

class PostsSection(private val inflater: LayoutInflater, private val theme: Resources.Theme,private val actionsListener: PostsSection.PhotoActionsListener) : SectionAdapter<PostsSection.PhotoHolder>() {
    private val photos = mutableListOf<UserPost>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoHolder {
        // The inflation context is wrapped with the given theme so that themed attributes in the
        // layout resolve from it. No parent is passed, so the view is not attached during
        // inflation.
        val view = View.inflate(ContextThemeWrapper(inflater.context, theme), R.layout.view_post, null)
        return PhotoHolder(view,actionsListener)
    }

    override fun itemsCount() = photos.count()

    override fun onBindViewHolder(holder: PhotoHolder, position: Int) {
        holder.setData(position,photos[position])
    }

    fun update(photos: List<UserPost>) {
        this.photos.clear()
        this.photos.addAll(photos)
        notifyDataSetChanged()
    }

    fun clear() {
        photos.clear()
        notifyDataSetChanged()
    }

    /**
     * New posts go after the existing ones, so the inserted range starts at the old count: with 10
     * posts held and 4 added, positions 10 to 13 are reported as inserted.
     */
    fun add(photos: List<UserPost>) {
        val start = this.photos.count()
        val count = photos.count()

        this.photos.addAll(photos)
        notifyItemRangeInserted(start,count)
    }

    /**
     * Ids are positions, so an id follows the slot rather than the post; after update or clear,
     * the same id can belong to a different post.
     */
    override fun getItemId(position: Int) = position.toLong()

    class PhotoHolder(itemView: View,listener: PhotoActionsListener) : RecyclerView.ViewHolder(itemView) {
        // index and photo record the last bind. The listeners read them at tap time, so a tap
        // refers to the item currently shown rather than the one bound when the holder was
        // created.
        private var index = 0
        private var photo: UserPost? = null
        private val imageView = itemView.findViewById(R.id.imageView) as ImageView
        private val likesTextView = itemView.findViewById(R.id.likesTextView) as TextView

        init {
            TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Regular.ttf",likesTextView)
            imageView.setMaxHeight(100)
            imageView.setOnLongClickListener(object : View.OnLongClickListener{
                override fun onLongClick(view: View): Boolean {
                    // A long press before any non-null post has been bound does nothing.
                    photo?.let {
                        listener.onLongClick(it,index)
                    }

                    // Returning true consumes the long press, so the click listener does not
                    // fire when the finger lifts.
                    return true
                }
            })
            imageView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View) {
                    photo?.let {
                        AdMobAds.show()
                        listener.onClick(it,index)
                    }


                }

            })
        }

        // A null photo only updates the stored fields; the like text and the image keep whatever
        // was bound before.
        fun setData(index: Int, photo: UserPost?) {
            this.index = index
            this.photo = photo

            photo?.let {
                likesTextView.text = it.likes.toString()
                val url = it.displayURL

                // Clearing first cancels any load still running for a previous post, so a recycled
                // holder does not end up showing the old image over the new one.
                Glide.with(imageView).clear(imageView)

                // When photo loading is disabled, only the placeholder is shown
                if (SettingsManager.isShouldLoadSelfPhotos) {
                    Glide.with(imageView)
                            .load(url)
                            .apply(RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.light_placeholder)
                                    .centerCrop()
                            ).into(imageView)

                } else {
                    Glide.with(imageView)
                            .load(R.drawable.light_placeholder)
                            .apply(RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .centerCrop()
                            ).into(imageView)
                }
            }
        }
    }
    interface PhotoActionsListener {
        public fun onClick(post: UserPost, position: Int)
        public fun onLongClick(photo: UserPost, position: Int)
    }
}
