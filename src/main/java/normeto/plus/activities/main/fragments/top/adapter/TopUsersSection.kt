/*
 * Feeds the top user list into a SectionAdapter section. setItems replaces a private copy of the
 * users and redraws the whole section, and each bind hands one user to TopUserViewHolder.fill.
 * Holders are anonymous subclasses whose three actions forward to the Callback given at
 * construction. Recycling a view calls the holder's recycle after the base handling.
 */
package normeto.plus.activities.main.fragments.top.adapter

import android.view.ViewGroup

import com.dorteza.android.common.ViewContext
import com.torbelia.sectionadapter.SectionAdapter

import java.util.ArrayList

import normeto.plus.R
import normeto.plus.activities.main.fragments.top.ViewTopUser

class TopUsersSection(
    private val core: ViewContext,
    private val callback: Callback,
) : SectionAdapter<TopUserViewHolder>() {
    interface Callback {
        fun showDetails(user: ViewTopUser)
        fun showSimpleDetails(user: ViewTopUser)
        fun follow(user: ViewTopUser)
    }

    private val users = ArrayList<ViewTopUser>()

    /**
     * Copies into the section's own list, so later changes to the caller's list do not show until
     * setItems is called again; an empty list empties the section.
     */
    fun setItems(users: List<ViewTopUser>) {
        this.users.clear()
        this.users.addAll(users)

        notifyDataSetChanged()
    }

    override fun itemsCount(): Int {
        return users.count()
    }

    /**
     * The item id is the user's userId, so duplicate users in one list share an id.
     */
    override fun getItemId(position: Int): Long {
        return users[position].data.userId
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopUserViewHolder {
        // viewType is ignored; every row uses the view_top_user layout.
        return object : TopUserViewHolder(core.viewInflater.inflate(R.layout.view_top_user)) {
            override fun showDetails(user: ViewTopUser) {
                callback.showDetails(user)
            }

            override fun showSimpleDetails(user: ViewTopUser) {
                callback.showSimpleDetails(user)
            }

            override fun follow(user: ViewTopUser) {
                callback.follow(user)
            }
        }
    }

    override fun onBindViewHolder(holder: TopUserViewHolder, position: Int) {
        holder.fill(users[position])
    }

    override fun onViewRecycled(holder: TopUserViewHolder) {
        super.onViewRecycled(holder)

        holder.recycle()
    }
}
