/*
 * Shows followed users as rows in one section of a recycler list, each with a circular avatar, two
 * lines of text taken from the user's link, and an action button. The adapter holds the row list
 * and two relationId sets, progress and complete. Binding reads both sets, and setProgressIds or
 * setCompleteIds replace a set and push it to live holders through weak references, without a
 * rebind. Rows are built in code in onCreateViewHolder. Each holder forwards avatar and button
 * taps to the abstract openProfile and unfollow, which a subclass supplies, and redraws its button
 * only when its state changes.
 */
package normeto.plus.activities.relations.fragments.followedUsers

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.content.Context

import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dorteza.android.ContextProvider
import com.dorteza.android.common.ViewContext
import com.dorteza.android.helpers.TypefaceHelper
import com.dorteza.android.helpers.VectorDrawableCompatHelper
import com.dorteza.android.views.recyclerView.adapters.section.SectionAdapter
import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.FollowedUser

import java.lang.ref.Reference
import java.lang.ref.WeakReference
import java.util.Locale

import normeto.plus.R
import normeto.plus.application.AdMobAds
import normeto.plus.base.Colors

import utils.AttrsUtils
import utils.SpannableTools

/**
 * The one viewType given here is reported for every row, and isTrueViewType accepts only that
 * value.
 */
abstract class FollowedUsersAdapter(private val viewType: Int, viewContext: ViewContext) :
    SectionAdapter<FollowedUsersAdapter.FollowedUserViewHolder>() {

    companion object {
        const val TAG = "FollowedUsersAdapter"
    }

    private val context = viewContext.context
    private val items = ArrayList<FollowedUser>()

    /**
     * Weak references to every holder created here, so state pushes can reach bound rows without
     * keeping discarded holders alive; cleared entries are pruned in forEachHolder.
     */
    private val holderReferences = ArrayList<Reference<FollowedUserViewHolder>>()
    /**
     * relationIds to draw in the complete and progress button states; bind reads these sets too,
     * so rows bound later still show the right state.
     */
    private val completeIds = HashSet<Long>()
    private val progressIds = HashSet<Long>()

    private val nameTypeface = TypefaceHelper.getTypeface("RobotoTTF/Roboto-Medium.ttf")
    private val linkTypeface = TypefaceHelper.getTypeface("RobotoTTF/Roboto-Light.ttf")
    private val buttonTypeface = TypefaceHelper.getTypeface("RobotoTTF/Roboto-Medium.ttf")

    /**
     * Pixel sizes are the dp value times screen density, truncated: at density 2.75, 8dp gives
     * 22px and 1dp gives 2px.
     */
    private val _1dp = (1 * ContextProvider.context.resources.displayMetrics.density).toInt()
    private val _8dp = (8 * ContextProvider.context.resources.displayMetrics.density).toInt()
    private val _16dp = (16 * ContextProvider.context.resources.displayMetrics.density).toInt()
    private val _50dp = (50 * ContextProvider.context.resources.displayMetrics.density).toInt()

    /**
     * One tinted drawable shared by every holder, used as the icon in the default button text.
     */
    private val icon = DrawableCompat.wrap(VectorDrawableCompatHelper.get(R.drawable.ic_crystal_accent_24dp))
        .also { DrawableCompat.setTint(it, Colors.getColor(R.color.red_500)) }

    /**
     * Item ids come from relationId, so two rows with the same relationId would report the same
     * id.
     */
    override fun getItemId(position: Int): Long = items[position].relationId
    override fun getItemViewType(position: Int): Int = viewType

    override fun isTrueViewHolder(holder: RecyclerView.ViewHolder): Boolean = holder is FollowedUserViewHolder

    override fun isTrueViewType(viewType: Int): Boolean = this.viewType == viewType

    override fun itemsCount(): Int = items.size

    override fun onBindViewHolder(holder: FollowedUserViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val user = items[position]
        val relationId = user.relationId
        // If an id is in both sets, complete wins, since bind checks complete before progress.
        holder.bind(user, progressIds.contains(relationId), completeIds.contains(relationId))
    }

    /**
     * Replaces all rows and redraws the whole section; the elements are copied into items, so
     * later changes to the caller's list are not seen.
     */
    fun setItems(items: List<FollowedUser>) = this.items.run {
        clear()
        addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Appends rows; an empty list is ignored, so no empty insert is notified. With 20 rows and 10
     * new ones, the range starts at 20 with count 10.
     */
    fun addItems(items: List<FollowedUser>) {
        if (items.isNotEmpty()) {
            val start = this.items.size
            val count = items.size
            this.items.addAll(items)
            notifyItemRangeInserted(start, count)
        }
    }

    /**
     * Holders whose id is in the new set switch to progress, and holders showing progress whose id
     * left it go back to default. Complete rows change only if their id is in the set.
     */
    fun setProgressIds(ids: Set<Long>) = progressIds.run {
        clear()
        addAll(ids)
        forEachHolder { it.onProgress(ids) }
    }

    /**
     * Holders whose id is in the set switch to complete; holders whose id left the set keep their
     * look until they are bound again.
     */
    fun setCompleteIds(ids: Set<Long>) = completeIds.run {
        clear()
        addAll(ids)
        forEachHolder { it.onComplete(ids) }
    }

    // Runs block on every still-alive holder and drops references that were collected.
    private fun forEachHolder(block: (FollowedUserViewHolder) -> Unit) {
        // Dead references are gathered and removed after the loop, because removing them inside
        // forEach would throw ConcurrentModificationException.
        val garbage = ArrayList<Reference<FollowedUserViewHolder>>()
        holderReferences.forEach { reference ->
            reference.get()?.let { block(it) } ?: garbage.add(reference)
        }
        if (garbage.isNotEmpty()) {
            holderReferences.removeAll(garbage)
        }
    }

    /**
     * The child views are kept in local vars assigned inside the apply blocks, so the holder can
     * take them once the layout is built; the !! hold because apply has set each one before let
     * runs.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FollowedUserViewHolder {
        var avatarImageView: ImageView? = null
        var nameTextView: TextView? = null
        var linkTextView: TextView? = null
        var button: Button? = null

        // Ids 4 (avatar) and 5 (button) anchor the text column between them.
        return RelativeLayout(context).apply {
            setBackgroundColor(Color.WHITE)
            id = 1

            avatarImageView = ImageView(context).apply {
                id = 4
                layoutParams = RelativeLayout.LayoutParams(_50dp, _50dp).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    addRule(RelativeLayout.CENTER_VERTICAL)
                    leftMargin = _8dp
                    topMargin = _8dp
                    bottomMargin = _8dp
                }
            }

            nameTextView = TextView(context).apply {
                id = 2
                isSingleLine = true
                setTextColor(Colors.primaryDark)
                ellipsize = TextUtils.TruncateAt.END
                textSize = 16f
                typeface = nameTypeface
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setPadding(_8dp, 0, _16dp, _1dp)
            }

            linkTextView = TextView(context).apply {
                id = 3
                isSingleLine = true
                setTextColor(Colors.primary)
                ellipsize = TextUtils.TruncateAt.END
                textSize = 12f
                typeface = linkTypeface
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setPadding(_8dp, _1dp, _16dp, 0)
            }

            button = CustomButton(context).apply {
                setTextColor(Colors.primaryDark)
                isAllCaps = false
                id = 5
                textSize = 16f
                typeface = buttonTypeface
                layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    addRule(RelativeLayout.CENTER_VERTICAL)
                    rightMargin = _8dp
                }
            }

            addView(avatarImageView)
            addView(button)
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.LEFT
                layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                    addRule(RelativeLayout.RIGHT_OF, 4)
                    addRule(RelativeLayout.CENTER_VERTICAL)
                    addRule(RelativeLayout.LEFT_OF, 5)
                }
                addView(nameTextView)
                addView(linkTextView)
            })
        }.let {
            // The anonymous holder routes taps to this adapter's abstract handlers and is
            // registered weakly so forEachHolder can reach it.
            object : FollowedUserViewHolder(it, avatarImageView!!, nameTextView!!, linkTextView!!, button!!, icon) {
                override fun openProfile(user: FollowedUser) = this@FollowedUsersAdapter.openProfile(user)
                override fun unfollow(user: FollowedUser) = this@FollowedUsersAdapter.unfollow(user)
            }.also { holderReferences.add(WeakReference(it)) }
        }
    }

    abstract fun openProfile(user: FollowedUser)
    abstract fun unfollow(user: FollowedUser)

    /**
     * Keeps the bound user and a button state. It draws default, progress or complete from bind,
     * and later from the id sets the adapter pushes.
     */
    abstract class FollowedUserViewHolder(
        view: View,
        private val avatarImageView: ImageView,
        private val nameTextView: TextView,
        private val linkTextView: TextView,
        private val button: Button,
        private val icon: Drawable
    ) : RecyclerView.ViewHolder(view) {

        companion object {
            private const val STATE_DEFAULT = 0L
            private const val STATE_COMPLETE = 1L
            private const val STATE_PROGRESS = 2L
        }

        private var user: FollowedUser? = null

        // -1 matches no state, so the first applyState after bind always redraws the button.
        private var state = -1L

        init {
            // adapterPosition -1 is RecyclerView's NO_POSITION, so taps on a holder without a
            // position are ignored; a button tap calls unfollow and then AdMobAds.show().
            avatarImageView.setOnClickListener { if (adapterPosition == -1) return@setOnClickListener; user?.run { openProfile(this) } }
            button.setOnClickListener { if (adapterPosition == -1) return@setOnClickListener; user?.run { unfollow(this); AdMobAds.show() } }
        }

        abstract fun openProfile(user: FollowedUser)
        abstract fun unfollow(user: FollowedUser)

        fun onComplete(ids: Set<Long>) = ifCurrentId(ids) { applyState(STATE_COMPLETE) }

        // Unlike onComplete, this also covers ids that left the set, moving the row from progress
        // back to default.
        fun onProgress(ids: Set<Long>) = ifCurrentId(ids, { applyState(STATE_PROGRESS) }, { if (this.state == STATE_PROGRESS) applyState(STATE_DEFAULT) })

        private fun ifCurrentId(ids: Set<Long>, block: () -> Unit) {
            user?.run {
                if (ids.contains(relationId)) {
                    block()
                }
            }
        }

        private fun ifCurrentId(ids: Set<Long>, block1: () -> Unit, block2: () -> Unit) {
            user?.run {
                if (ids.contains(relationId)) {
                    block1()
                } else {
                    block2()
                }
            }
        }

        fun bind(user: FollowedUser, progress: Boolean, complete: Boolean) {
            this.user = user
            // Resetting the state forces a redraw, because a recycled holder may already be in the
            // same state while showing the previous user's penalties.
            this.state = -1L

            val link = user.followTask.userLink

            (user.followTask.userLink.takeUnless { text -> TextUtils.isEmpty(text) && TextUtils.equals("null", text) } ?: link).run {
                nameTextView.text = this
            }
            link.run {
                linkTextView.text = this
            }

            if (complete) {
                applyState(STATE_COMPLETE)
            } else if (progress) {
                applyState(STATE_PROGRESS)
            } else {
                applyState(STATE_DEFAULT)
            }

            // Clearing first cancels any load left from the previous user on this recycled view,
            // so a late image cannot land on the new row.
            Glide.with(avatarImageView).clear(avatarImageView)
            Glide.with(avatarImageView)
                .load(user.avatarURL)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(
                    RequestOptions().placeholder(R.mipmap.placeholder_avatar_circle_50dp)
                        .circleCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                )
                .into(avatarImageView)

        }

        private fun applyState(state: Long) {
            // Repeated states are skipped, so pushes for unchanged ids do not rebuild the button
            // text.
            if (this.state != state) {
                this.state = state

                when (state) {
                    // Only the default state leaves the button enabled, so unfollow taps work only
                    // there.
                    STATE_DEFAULT -> {
                        button.isEnabled = true
                        button.setTextColor(Colors.getColor(R.color.red_500))
                        // The text is uppercased with the default locale, then [CRYSTALS] becomes
                        // the user's penalties (the string "null" if no user is set), and
                        // SpannableTools receives the [ICON] placeholder with the shared icon.
                        button.text = SpannableTools.with(
                            itemView.context.getString(R.string.sc_followed_button_default).uppercase(Locale.getDefault()).replace("[CRYSTALS]", "${user?.penalties}")
                        ).image("[ICON]", icon).get()
                    }
                    STATE_COMPLETE -> {
                        button.isEnabled = false
                        button.setTextColor(Colors.getColor(R.color.primary_dark_transparent_50))
                        button.text = itemView.context.getString(R.string.sc_followed_button_complete)
                    }
                    STATE_PROGRESS -> {
                        button.isEnabled = false
                        button.setTextColor(Colors.getColor(R.color.primary_dark))
                        button.text = itemView.context.getString(R.string.sc_followed_button_progress)
                    }
                }
            }
        }

    }

    /**
     * A Button whose background is the rippleBackground attribute resolved through AttrsUtils from
     * GeneralTheme.
     */
    private class CustomButton(context: Context) : Button(context) {
        init {
            setBackgroundResource(AttrsUtils.getResourceId(context, R.style.GeneralTheme, R.attr.rippleBackground))
        }
    }

}
