package normeto.plus.dialogs.userDetails

import android.content.res.Resources
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.prinevo.neutrinosdk.site.data.UserData
import normeto.plus.R

/**
 * The profile header of the user details dialog: avatar, name, counters, a button that opens the
 * profile and, when the dialog was given a text for it, a follow button.
 */
class ProfileViewHolder(itemView: View,
                        val theme: Resources.Theme,
                        val listener: Listener,
                        val subscribeButtonTxt: CharSequence?) : RecyclerView.ViewHolder(itemView) {

    private val avatarImageView = itemView.findViewById<ImageView>(R.id.avatarImageView)
    private val nameTextView = itemView.findViewById<TextView>(R.id.nameTextView)
    private val countersTextView = itemView.findViewById<TextView>(R.id.countersTextView)
    private val openButton = itemView.findViewById<Button>(R.id.openButton)
    private val subscribeButton = itemView.findViewById<Button>(R.id.subscribeButton)
    private val noPostsTextView = itemView.findViewById<TextView>(R.id.noPostsTextView)

    fun fill(data: UserData, isPostsExists: Boolean) {
        nameTextView.text = data.name
        val counters = data.countersData
        countersTextView.text = itemView.context.getString(R.string.user_details_counters,
            counters?.posts ?: 0, counters?.followers ?: 0, counters?.following ?: 0)
        noPostsTextView.visibility = if (isPostsExists) View.GONE else View.VISIBLE
        openButton.setOnClickListener { listener.openInInstagram(data) }
        if (subscribeButtonTxt == null) {
            subscribeButton.visibility = View.GONE
        } else {
            subscribeButton.visibility = View.VISIBLE
            subscribeButton.text = subscribeButtonTxt
            subscribeButton.setOnClickListener { listener.subscribe(data) }
        }
        Glide.with(avatarImageView).load(data.avatarURL)
            .apply(RequestOptions().placeholder(R.mipmap.placeholder_avatar_circle_50dp).circleCrop())
            .into(avatarImageView)
    }

    fun clear() {
        Glide.with(avatarImageView).clear(avatarImageView)
    }

    interface Listener {
        fun openInInstagram(userData: UserData)
        fun subscribe(userData: UserData)
    }
}
