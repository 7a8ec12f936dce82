/*
 * Supplies the single header item of the posts screen. create inflates the header layout through
 * the supplied Inflater. It gives HeaderViewHolder a callback that passes each of its four events
 * on to callback. Each bind runs init on the holder before callback.onBind receives it, and
 * recycling calls destroy on it.
 */
package normeto.plus.activities.main.fragments.posts

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup

import com.torbelia.sectionadapter.SingleItemSectionAdapter

import normeto.plus.R

class ProfileActionsSection(val theme: Resources.Theme,val inflater: ProfileActionsSection.Inflater,val callback: ProfileActionsSection.Callback) :
        SingleItemSectionAdapter<HeaderViewHolder>() {
    interface Inflater{
        fun inflate(id: Int): View
    }

    /**
     * Extends the holder's callback, so one object both handles the header's events and is told
     * when the header is bound.
     */
    interface Callback : HeaderViewHolder.Callback{
        fun onBind(holder: HeaderViewHolder)
    }

    override fun create(parent: ViewGroup): HeaderViewHolder {
        // A forwarding object is passed instead of callback itself, so the holder is handed only
        // the four HeaderViewHolder.Callback methods, not onBind.
        return HeaderViewHolder(inflater.inflate(R.layout.view_component_posts_header),object :HeaderViewHolder.Callback{
            override fun createOrder(link: String) {
                callback.createOrder(link)
            }

            override fun onUserLinkInvalid() {
                callback.onUserLinkInvalid()
            }

            override fun openUserPosts(link: String) {
                callback.openUserPosts(link)
            }

            override fun openSelfPosts() {
                callback.openSelfPosts()
            }

        },theme)
    }
    override fun bind(holder: HeaderViewHolder) {
        super.bind(holder)
        holder.init()
        callback.onBind(holder)
    }

    override fun onViewRecycled(holder: HeaderViewHolder) {
        super.onViewRecycled(holder)
        holder.destroy()
    }
}
