/*
 * Shows a section of DeceivedUser rows in a RecyclerView. Each row has an avatar, a name and link
 * column, and a button whose label shows a default, in-progress or complete state. Callers fill
 * the rows with setItems or addItems and push id sets through setProgressIds and setCompleteIds.
 * The adapter keeps those sets for later binds and also applies them at once to the holders it
 * created, which it tracks through weak references. Clicks on the avatar or button go from each
 * holder to the adapter's abstract openProfile and reffolow, which a subclass must implement.
 */
package normeto.plus.activities.relations.fragments.deceivedUsers

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.content.Context
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dorteza.android.ContextProvider
import com.dorteza.android.common.ViewContext
import com.dorteza.android.helpers.TypefaceHelper
import com.dorteza.android.views.recyclerView.adapters.section.SectionAdapter
import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.DeceivedUser
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import normeto.plus.R
import normeto.plus.base.Colors
import utils.AttrsUtils
import utils.SpannableTools

abstract class DeceivedUsersAdapter(private val viewType: Int, viewContext: ViewContext) : SectionAdapter<DeceivedUsersAdapter.DeceivedUserViewHolder>(){

	companion object {
		const val TAG = "DeceivedUsersAdapter"
	}

	/**
	 * Pixel sizes are computed once from screen density and truncated. At density 2.75, 8dp
	 * becomes 22 px and 1dp becomes 2 px.
	 */
	private val _1dp = (1 * ContextProvider.context.resources.displayMetrics.density).toInt()
	private val _8dp = (8 * ContextProvider.context.resources.displayMetrics.density).toInt()
	private val _16dp = (16 * ContextProvider.context.resources.displayMetrics.density).toInt()
	private val _50dp = (50 * ContextProvider.context.resources.displayMetrics.density).toInt()

	private val items = arrayListOf<DeceivedUser>()

	/**
	 * Weak references let holders the RecyclerView drops be collected; forEachHolder prunes the
	 * cleared ones.
	 */
	private val holderReferences = ArrayList<Reference<DeceivedUserViewHolder>>()
	/**
	 * Both id sets are keyed by relationId, the same value getItemId returns, so bind and the
	 * holder callbacks match rows by it.
	 */
	private val completeIds = HashSet<Long>()
	private val progressIds = HashSet<Long>()

	private val nameTypeface: Typeface?
	private val linkTypeface: Typeface?
	private val buttonTypeface: Typeface?
	private val context: Context
	private val icon: Drawable

	init {
		this.context = viewContext.context
		this.nameTypeface = TypefaceHelper.getTypeface("RobotoTTF/Roboto-Medium.ttf")
		this.linkTypeface = TypefaceHelper.getTypeface("RobotoTTF/Roboto-Light.ttf")
		this.buttonTypeface = TypefaceHelper.getTypeface("RobotoTTF/Roboto-Medium.ttf")

		// The `!!` throws if the drawable cannot be loaded. The single tinted icon is passed to
		// every holder.
		val icon = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.mipmap.ic_energy_accent_16dp)!!)
		DrawableCompat.setTint(icon, Colors.getColor(R.color.blue_500))
		this.icon = icon
	}

	/**
	 * Row ids come from relationId, so duplicate relation ids would give duplicate item ids.
	 */
	override fun getItemId(position: Int): Long {
		return items[position].relationId
	}

	/**
	 * Every row uses the one view type given to the constructor, and isTrueViewType accepts only
	 * that value.
	 */
	override fun getItemViewType(position: Int): Int {
		return viewType
	}

	override fun isTrueViewHolder(holder: RecyclerView.ViewHolder): Boolean {
		return holder is DeceivedUserViewHolder
	}

	override fun isTrueViewType(viewType: Int): Boolean {
		return this.viewType == viewType
	}

	override fun itemsCount(): Int {
		return items.size
	}

	/**
	 * Complete and progress are looked up here so rows bound later show the latest pushed state.
	 */
	override fun onBindViewHolder(holder: DeceivedUserViewHolder, position: Int) {
		super.onBindViewHolder(holder, position)

		val item = items[position]
		val id = item.relationId
		val progress = progressIds.contains(id)
		val complete = completeIds.contains(id)

		holder.bind(item, progress, complete)
	}

	/**
	 * Replaces the whole list and triggers a full refresh, so no per-row animation runs.
	 */
	fun setItems(items: List<DeceivedUser>) {
		this.items.clear()
		this.items.addAll(items)

		notifyDataSetChanged()
	}

	/**
	 * New rows go at the old end. With 10 rows and 5 added, notifyItemRangeInserted(10, 5) is
	 * called; an empty list notifies nothing.
	 */
	fun addItems(items: List<DeceivedUser>) {
		if (!items.isEmpty()) {
			val start = this.items.size
			val count = items.size

			this.items.addAll(items)
			notifyItemRangeInserted(start, count)
		}
	}

	/**
	 * Created holders whose id is in the set switch to progress at once. Holders outside the set
	 * that were showing progress fall back to default.
	 */
	fun setProgressIds(ids: Set<Long>) {
		progressIds.clear()
		progressIds.addAll(ids)

		forEachHolder { holder -> holder.onProgress(ids) }
	}

	/**
	 * Only holders whose id is in the set change. A row dropped from the set keeps its complete
	 * label until it is rebound.
	 */
	fun setCompleteIds(ids: Set<Long>) {
		completeIds.clear()
		completeIds.addAll(ids)

		forEachHolder { holder -> holder.onComplete(ids) }
	}

	// Runs the block on every live holder and drops references to collected ones
	private fun forEachHolder(block: (DeceivedUserViewHolder) -> Unit) {
		// Cleared references are collected separately and removed after the loop, so
		// holderReferences is not changed while it is being iterated.
		val list = arrayListOf<Reference<DeceivedUserViewHolder>>()
		holderReferences.forEach { reference ->
			val holder = reference.get()
			if (holder != null) {
				block(holder)
			} else {
				list.add(reference)
			}
		}

		if (!list.isEmpty()) {
			holderReferences.removeAll(list)
		}
	}

	/**
	 * The row is built in code. Ids 4 and 5 are the targets of the RIGHT_OF and LEFT_OF rules
	 * below, so they must stay unique within the row and match those rules.
	 */
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeceivedUserViewHolder {
		val layout: RelativeLayout = RelativeLayout(context).apply {
			setBackgroundColor(Color.WHITE)
			id =  1
		}

		val avatarImageView = ImageView(layout.context).apply {
			id = 4
			layoutParams = RelativeLayout.LayoutParams(_50dp, _50dp).apply{
				addRule(RelativeLayout.ALIGN_PARENT_LEFT)
				addRule(RelativeLayout.CENTER_VERTICAL)

				leftMargin = _8dp
				topMargin = _8dp
				bottomMargin = _8dp
			}
		}

		val nameTextView: TextView = TextView(layout.context).apply {
			id = 2
			isSingleLine = true
			setTextColor(Colors.primaryDark)
			ellipsize = TextUtils.TruncateAt.END
			textSize = 16f
			typeface = nameTypeface
			layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
			// Horizontal padding matches the link text, so the two lines align; 1dp at the bottom
			// and top separates them.
			setPadding(_8dp, 0, _16dp, _1dp)
		}

		val linkTextView: TextView = TextView(layout.context).apply{
			id = 3
			isSingleLine = true
			setTextColor(Colors.primary)
			ellipsize = TextUtils.TruncateAt.END
			textSize = 12f
			typeface = linkTypeface
			layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
			setPadding(_8dp, _1dp, _16dp, 0)
		}

		// CustomButton supplies a ripple background from the theme attribute.
		val button = CustomButton(layout.context).apply {
			setTextColor(Colors.primaryDark)
			isAllCaps = false
			id = 5
			textSize = 16f
			typeface = buttonTypeface
			layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
				addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
				addRule(RelativeLayout.CENTER_VERTICAL)
				rightMargin = _8dp
			}
		}

		layout.addView(avatarImageView)
		layout.addView(button)

		// This column sits between the avatar and the button. Its single-line, end-ellipsized
		// texts are cut off instead of overlapping the button.
		val textView = LinearLayout(layout.context).apply {
			orientation = LinearLayout.VERTICAL
			gravity = Gravity.LEFT
			layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply{
				addRule(RelativeLayout.RIGHT_OF, 4)
				addRule(RelativeLayout.CENTER_VERTICAL)
				addRule(RelativeLayout.LEFT_OF, 5)
			}

			addView(nameTextView)
			addView(linkTextView)
		}

		layout.addView(textView)

		// The anonymous subclass forwards both click callbacks from the holder to this adapter's
		// abstract methods.
		val holder = object: DeceivedUserViewHolder(layout, avatarImageView, nameTextView, linkTextView, button, icon){
			override fun reffolow(user: DeceivedUser) {
				this@DeceivedUsersAdapter.reffolow(user)
			}

			override fun openProfile(user: DeceivedUser) {
				this@DeceivedUsersAdapter.openProfile(user)
			}
		}

		// Every created holder is registered so setProgressIds and setCompleteIds can reach it.
		holderReferences.add(WeakReference<DeceivedUserViewHolder>(holder))
		return holder
	}

	abstract fun reffolow(user: DeceivedUser)
	abstract fun openProfile(user: DeceivedUser)

	/**
	 * Holds one row's views, its current user and the button state last applied. Clicks are
	 * ignored until bind sets a user.
	 */
	abstract class DeceivedUserViewHolder(
			view: View,
			private val avatarImageView: ImageView,
			private val nameTextView: TextView,
			private val linkTextView: TextView,
			private val button: Button,
			private val icon: Drawable) :  RecyclerView.ViewHolder(view) {

		companion object {
			private const val STATE_DEFAULT = 0L
			private const val STATE_COMPLETE = 1L
			private const val STATE_PROGRESS = 2L
		}

		// This stays null until bind. Click listeners and the id checks do nothing while it is
		// null.
		private var user: DeceivedUser? = null
		// -1 means no state has been applied yet
		private var state: Long = -1

		init {
			avatarImageView.setOnClickListener(object: View.OnClickListener{
				override fun onClick(view: View?) {
					// A position of -1 means the holder is not tied to an adapter position, so the
					// click is dropped.
					if (adapterPosition == -1) {
						return
					}

					user?.let {
						openProfile(it)
					}
				}
			})

			button.setOnClickListener(object: View.OnClickListener{
				override fun onClick(v: View?) {
					if (adapterPosition == -1) {
						return
					}

					user?.let {
						reffolow(it)
					}
				}

			})
		}

		abstract fun reffolow(user: DeceivedUser)
		abstract fun openProfile(user: DeceivedUser)

		// Only switches to complete; a holder not in the set is left unchanged.
		fun onComplete(ids: Set<Long>) = ifCurrentId(ids) { applyState(STATE_COMPLETE) }
		fun onProgress(ids: Set<Long>) {
			ifCurrentId(
					ids,
					{ applyState(STATE_PROGRESS) },
					{
						// A complete label is never downgraded here; only a progress label reverts
						// to default.
						if (state == STATE_PROGRESS)
							applyState(STATE_DEFAULT)
					}
			)
		}

		private fun ifCurrentId(ids: Set<Long>, block: () -> Unit) {
			// Returns without acting when no user has been bound yet.
			val id = user?.relationId ?: return

			if (ids.contains(id)) {
				block()
			}
		}

		private fun ifCurrentId(ids: Set<Long>, block1: () -> Unit, block2: () -> Unit) {
			val id = user?.relationId ?: return

			if (ids.contains(id)) {
				block1()
			} else {
				block2()
			}
		}

		fun bind(user: DeceivedUser, progress: Boolean, complete: Boolean) {
			this.user = user

			val name = user.name
			val followTask = user.followTask

			val link = followTask.userLink
			// The name falls back to the link when it is null or empty, so the top line is never
			// left with a previous row's text.
			if (!TextUtils.isEmpty(name)){
				nameTextView.text = name
			}else{
				nameTextView.text = link
			}
			linkTextView.text = link

			// Complete takes precedence, so an id in both sets shows as complete.
			if (complete) {
				applyState(STATE_COMPLETE)
			} else if (progress) {
				applyState(STATE_PROGRESS)
			} else {
				applyState(STATE_DEFAULT)
			}

			// Clearing the earlier request stops a recycled view from receiving a previous row's
			// avatar.
			Glide.with(avatarImageView).clear(avatarImageView)
			Glide.with(avatarImageView)
					.load(user.avatarURL)
					.transition(DrawableTransitionOptions.withCrossFade())
					.apply(RequestOptions()
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.placeholder(R.mipmap.placeholder_avatar_circle_50dp)
							.circleCrop())
					.into(avatarImageView)
		}

		private fun applyState(state: Long) {
			// Repeated progress or complete states are skipped. Default is always re-applied
			// because its label includes the current user's energy, which differs between bound
			// users.
			if (this.state == state && state != STATE_DEFAULT) {
				return
			}

			this.state = state

			if (state == STATE_DEFAULT) {
				with(button){
					isEnabled = true
					setTextColor(Colors.getColor(R.color.blue_500))
					// The label is uppercased before replacement, so "[ENERGY]" must match exactly
					// in uppercase (ignoreCase is false). The energy is inserted after toInt(),
					// and "[ICON]" is then replaced by the tinted icon.
					text = SpannableTools
							.with(itemView.context.getString(R.string.sc_deceived_button_default)
									.toUpperCase().replace("[ENERGY]",
									user?.energy
											?.toInt().toString(), false))
							.image("[ICON]", icon)
							.get()
				}
			} else if (state == STATE_COMPLETE) {
				// The button is disabled in complete and progress states, so reffolow cannot be
				// triggered again for that row.
				with(button) {
					isEnabled = false
					setTextColor(Colors.getColor(R.color.primary_dark_transparent_50))
					text = itemView.context.getString(R.string.sc_deceived_button_complete)
				}
			} else if (state == STATE_PROGRESS) {
				with(button) {
					isEnabled = false
					setTextColor(Colors.getColor(R.color.primary_dark))
					text = itemView.context.getString(R.string.sc_deceived_button_progress)
				}
			}
		}

	}

	/**
	 * Sets its background from the rippleBackground attribute resolved against GeneralTheme.
	 */
	private class CustomButton(context: Context) : android.widget.Button(context) {
		init {
			setBackgroundResource(AttrsUtils.getResourceId(getContext(), R.style.GeneralTheme, R.attr.rippleBackground))
		}
	}
}
