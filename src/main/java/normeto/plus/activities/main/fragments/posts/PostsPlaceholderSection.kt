/*
 * One-item empty-screen section for the posts list. create records the parent, so that bind can
 * size the item to the parent's current width and height and fill the list area. The ViewHolder
 * sets the posts empty message and button text on construction. It wires both the icon and the
 * button to open the owner's Instagram profile, using the owner data cached in MemoryCache.
 */
package normeto.plus.activities.main.fragments.posts

import android.app.Activity
import android.text.Spannable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorteza.android.helpers.TypefaceHelper
import com.torbelia.sectionadapter.SingleItemSectionAdapter
import normeto.plus.R
import normeto.plus.storage.MemoryCache
import utils.network.NetworkUtils

class PostsPlaceholderSection(private val activity: Activity) : SingleItemSectionAdapter<PostsPlaceholderSection.ViewHolder>() {

    /**
     * Set in create and read in bind, so bind must run after create.
     */
    private lateinit var parentView: View

    override fun create(parent: ViewGroup): ViewHolder {
        parentView = parent
        // Inflated with no parent, so layoutParams can be null on the first bind.
        val view = View.inflate(parent.context, R.layout.view_empty_screen, null)
        return ViewHolder(view, activity)
    }

    override fun bind(holder: ViewHolder) {
        super.bind(holder)
        holder.itemView.apply {
            // Before the parent is laid out these are 0, so the item would take zero size until
            // bound again.
            val w = parentView.width
            val h = parentView.height
            if (layoutParams == null) {
                layoutParams = FrameLayout.LayoutParams(w, h)
            } else {
                // Existing params are changed in place rather than replaced.
                layoutParams.width = w
                layoutParams.height = h
                invalidate()
            }
        }
    }

    class ViewHolder(itemView: View, activity: Activity) : RecyclerView.ViewHolder(itemView) {

        private val iconImageView by lazy { itemView.findViewById<View>(R.id.iconImageView) as ImageView }
        private val messageTextView by lazy { (itemView.findViewById<View>(R.id.messageTextView) as TextView).apply { TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Regular.ttf", this) } }
        private val actionButton by lazy { (itemView.findViewById<View>(R.id.actionButton) as Button).apply { TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Medium.ttf", this) } }

        init {
            setMessage(R.string.empty_screen_msg_posts)
            setButtonText(R.string.go_to_instagram)
            setButtonListener(View.OnClickListener {
                // The elvis return leaves the listener without opening anything when the owner
                // data or its shortLink is null.
                NetworkUtils.openInstagramUserProfile(activity, MemoryCache.getOwnerData()?.shortLink ?: return@OnClickListener)
            })
        }

        fun setMessage(msg: CharSequence) {
            // Spannable text is passed with the SPANNABLE buffer type so its spans are kept.
            if (msg is Spannable) {
                messageTextView.setText(msg, TextView.BufferType.SPANNABLE)
            } else{
                messageTextView.text = msg
            }
        }

        fun setMessage(res: Int){
            messageTextView.setText(res)
        }

        fun setButtonText(txt: CharSequence) {
            if (txt is Spannable){
                actionButton.setText(txt, TextView.BufferType.SPANNABLE)
            } else{
                actionButton.text = txt
            }
        }

        fun setButtonText(res: Int) {
            actionButton.setText(res)
        }

        private fun setButtonListener(listener: View.OnClickListener) {
            // Both views forward to one listener, so tapping the icon or the button has the same
            // effect.
            iconImageView.setOnClickListener { listener.onClick(it) }
            actionButton.setOnClickListener { listener.onClick(it) }
        }

    }

}
