/*
 * Binds one ranked user row: a card with avatar, name, link, remaining time and a follow button
 * whose label and enabled state follow TopUserState. The adapter calls fill on bind and recycle
 * when the view is recycled. fill does nothing when given an equal user, and recycle clears the
 * stored user so the next fill always redraws. Card clicks, long clicks and button clicks read the
 * stored user and pass it to the three abstract methods. Avatar loading goes to
 * TopUserPhotoLoader, which is cancelled before each new request.
 */
package normeto.plus.activities.main.fragments.top.adapter

import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.dorteza.android.helpers.VectorDrawableCompatHelper
import com.dorteza.android.views.DortezaButton

import java.util.concurrent.TimeUnit

import normeto.plus.R
import normeto.plus.activities.main.fragments.top.ViewTopUser
import normeto.plus.base.Colors
import normeto.plus.interactors.TopUserState

import utils.SpannableTools

abstract class TopUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private companion object {
        const val TIME_PREFIX_COLOR = R.color.grey_500
        const val TIME_PREFIX_SCALE = 0.9f
    }

    private val avatarImageView by lazy { itemView.findViewById<TopUserImageView>(R.id.avatarImageView) }
    private val shortLinkTextView by lazy { itemView.findViewById<TextView>(R.id.shortLinkTextView) }
    private val nameTextView by lazy { itemView.findViewById<TextView>(R.id.nameTextView) }
    private val timeTextView by lazy { itemView.findViewById<TextView>(R.id.timeTextView) }
    private val headerRelativeLayout by lazy { itemView.findViewById<RelativeLayout>(R.id.headerRelativeLayout) }

    /**
     * The last user passed to fill; it is null before the first bind and after recycle, and every
     * click handler reads it.
     */
    private var user: ViewTopUser? = null

    /**
     * Built during construction, so the lazy avatar and header lookups run at that point.
     */
    private val photoLoader = TopUserPhotoLoader(avatarImageView, headerRelativeLayout)

    /**
     * Runs the action only while the holder maps to an adapter position; a click that arrives
     * after its item was removed is dropped.
     */
    private fun checkPosition(action: () -> Unit) {
        if (adapterPosition != RecyclerView.NO_POSITION) {
            action.invoke()
        }
    }

    init {
        itemView.findViewById<CardView>(R.id.card_view).setOnClickListener {
            checkPosition { user?.let { showDetails(it) } }
        }
        // The long click is consumed only while the holder is bound to a position
        itemView.findViewById<CardView>(R.id.card_view).setOnLongClickListener {
            if (adapterPosition != RecyclerView.NO_POSITION) {
                user?.let { showSimpleDetails(it) }
                true
            } else {
                false
            }
        }

        itemView.findViewById<DortezaButton>(R.id.action_button).setOnClickListener {
            checkPosition { user?.let { follow(it) } }
        }
    }

    private fun getCrystalIcon(): Drawable = VectorDrawableCompatHelper.get(R.drawable.ic_crystal_accent_24dp, itemView.context.theme, true)

    fun fill(user: ViewTopUser) {
        // Equality is whatever ViewTopUser defines; binding an equal user leaves the row
        // untouched.
        if (this.user != user) {
            // True on the first fill and after recycle whenever the new URL is non-null, because
            // the stored user is null then.
            val isAvatarChanged = this.user?.data?.avatarURL != user.data.avatarURL
            this.user = user

            nameTextView.text = user.data.name
            shortLinkTextView.text = user.data.userURL

            // Each branch sets isEnabled, alpha and text, so no button state from a previously
            // bound user survives reuse.
            when (user.state) {
                TopUserState.DEFAULT -> {
                    itemView.findViewById<DortezaButton>(R.id.action_button).run {
                        isEnabled = true
                        alpha = 1f
                    }
                    // In the subscribe string, "[points]" is replaced by the crystal reward, e.g.
                    // 15. Its "[icon]" marker is passed to SpannableTools.withImage along with the
                    // crystal drawable, and the result is set as spannable text.
                    itemView.findViewById<DortezaButton>(R.id.action_button).setText(SpannableTools.withImage(itemView.context.getString(R.string.subscribe_button_subscribe).replace("[points]", user.data.crystalsReward.toString()), "[icon]", getCrystalIcon()) as Spanned, TextView.BufferType.SPANNABLE)
                }

                // The three pending follow states share one disabled "subscribing" label at full
                // opacity.
                TopUserState.FOLLOWING, TopUserState.FOLLOWED_NOT_CHECKED, TopUserState.CHECKING -> {
                    itemView.findViewById<DortezaButton>(R.id.action_button).run {
                        isEnabled = false
                        alpha = 1f
                    }
                    itemView.findViewById<DortezaButton>(R.id.action_button).setText(R.string.subscribe_button_subscribing)
                }

                // Finished states (FOLLOWED here, ME below) are disabled and dimmed to half
                // opacity.
                TopUserState.FOLLOWED -> {
                    itemView.findViewById<DortezaButton>(R.id.action_button).run {
                        isEnabled = false
                        alpha = 0.5f
                    }
                    itemView.findViewById<DortezaButton>(R.id.action_button).setText(R.string.subscribe_button_subscribed)
                }

                TopUserState.ME -> {
                    itemView.findViewById<DortezaButton>(R.id.action_button).run {
                        isEnabled = false
                        alpha = 0.5f
                    }
                    itemView.findViewById<DortezaButton>(R.id.action_button).setText(R.string.it_is_you)
                }
            }

            // Runs on every bind with a non-equal user, so a new secondsRemains value refreshes
            // the text.
            updateTime(user)

            // The previous avatar request is cancelled first because the holder is reused for
            // other users. A tick that changes only the time keeps the shown avatar.
            if (isAvatarChanged) {
                photoLoader.cancel()
                photoLoader.load(user.data.avatarURL)
            }
        }
    }

    /**
     * Clears the avatar, stops any pending load and forgets the user, so the next fill passes the
     * equality check and treats the avatar as changed.
     */
    fun recycle() {
        avatarImageView.setImageDrawable(null)
        photoLoader.cancel()
        user = null
    }

    // Shows the remaining time as "Nd hh:mm:ss", or "hh:mm:ss" when less than a day is left
    private fun updateTime(user: ViewTopUser) {
        // Styles the "d" suffix with TIME_PREFIX_SCALE and the TIME_PREFIX_COLOR resource through
        // SpannableTools.
        val timePrefix = { prefix: String ->
            SpannableTools.with(prefix).scale(TIME_PREFIX_SCALE).color(Colors.getColor(TIME_PREFIX_COLOR)).get()
        }

        // Pads values below 10 with a zero, so 5 becomes "05" and 12 stays "12".
        val twoDigits = { value: Long ->
            if (value < 10)
                "0$value"
            else
                value.toString()
        }


        // Worked example: 90061 seconds splits into 1 day with 3661 left, then 1 hour with 61
        // left, then 1 minute and 1 second, shown as "1d 01:01:01". 3725 seconds has no whole day
        // and shows "01:02:05".
        val timeInSeconds = user.data.secondsRemains

        val days = TimeUnit.SECONDS.toDays(timeInSeconds)
        val hoursRemainsInSeconds = timeInSeconds - TimeUnit.DAYS.toSeconds(days)
        val hours = TimeUnit.SECONDS.toHours(hoursRemainsInSeconds)
        val minutesRemainsInSeconds = hoursRemainsInSeconds - TimeUnit.HOURS.toSeconds(hours)
        val minutes = TimeUnit.SECONDS.toMinutes(minutesRemainsInSeconds)
        val secondsRemainsInSeconds = minutesRemainsInSeconds - TimeUnit.MINUTES.toSeconds(minutes)

        when (days) {
            0L -> {
                val text = "${twoDigits(hours)}:${twoDigits(minutes)}:${twoDigits(secondsRemainsInSeconds)}"
                timeTextView.text = text
            }

            else -> {
                val time = SpannableStringBuilder()
                        .append(days.toString()).append(timePrefix("d"))
                        .append(" ")

                // With an exact number of days, e.g. 86400 seconds, the clock part is left out and
                // the text is "1d " with its trailing space.
                if (secondsRemainsInSeconds != 0L || minutes != 0L || hours != 0L) {
                    time
                            .append(twoDigits(hours)).append(":")
                            .append(twoDigits(minutes)).append(":")
                            .append(twoDigits(secondsRemainsInSeconds))
                }

                timeTextView.setText(time, TextView.BufferType.SPANNABLE)
            }
        }
    }

    /**
     * Subclass hooks for a card click, a card long click and a button click; each receives the
     * bound user and runs only while the holder has a position.
     */
    abstract fun showDetails(user: ViewTopUser)
    abstract fun showSimpleDetails(user: ViewTopUser)
    abstract fun follow(user: ViewTopUser)
}
