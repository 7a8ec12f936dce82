/*
 * Shows a three-item profile panel for energy, daily bonus and boost inside a host activity. On
 * onStart each item is drawn from the values cached in MemoryCache. While the panel is started,
 * sticky EventBus events delivered on the main thread redraw the items, and the presenter sends
 * daily-bonus results back through the ProfileSubmenuView callbacks. Each set method rebuilds a
 * two-line spannable for its item, with a scaled header and a value, and replaces the item's top
 * icon only when the tracked state changes. show, hide and toggle keep the visibility field in
 * step with rootView.
 */
package normeto.plus.activities.main.components

import android.animation.TimeInterpolator
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.PresenterType
import com.dorteza.android.helpers.VectorDrawableCompatHelper
import com.prinevo.neutrinosdk.server.workers.common.bonus.data.DailyBonusState
import com.prinevo.neutrinosdk.server.workers.common.data.UserAccessLevelProperties

import java.util.concurrent.TimeUnit

import normeto.plus.DailyBonusChangingEvent
import normeto.plus.NavigationRouter
import normeto.plus.R
import normeto.plus.RxClient
import normeto.plus.UserAccessLevelPropertiesChangingEvent
import normeto.plus.UserPointsChangingEvent
import normeto.plus.base.Colors
import normeto.plus.base.activities.BaseActivity
import normeto.plus.base.activities.MvpActivityHostedView
import normeto.plus.eventBusWrapper.EventBusWrapper
import normeto.plus.storage.MemoryCache

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import utils.AttrsUtils
import utils.SpannableTools.color
import utils.SpannableTools.likeSpannable
import utils.SpannableTools.scale
import utils.SpannableTools.with

@Suppress("NestedLambdaShadowedImplicitParameter", "PrivatePropertyName")
class ProfileSubmenu(val rootView: View) : MvpActivityHostedView(), ProfileSubmenuView {

    companion object {

        /**
         * Factor passed to scale for each item's header line, so the header is drawn at 0.8 of the
         * value line's size.
         */
        private const val TOP_TEXT_SCALE = 0.8f
        private const val TIME_PREFIX_SCALE = 0.6f

        /**
         * Records which gift icon is currently on the daily-bonus item. NONE is only the starting
         * value, so the first setDailyBonus call always installs an icon.
         */
        enum class DailyBonus {
            CAN_GET,
            DEFAULT,
            NONE
        }

        /**
         * res is the battery drawable and colorRes is the header colour. NONE uses -1 only as a
         * starting marker, so the first setEnergy call always loads an icon.
         */
        enum class BatteryStats(val res: Int, val colorRes: Int) {
            NONE(-1, -1),
            LEVEL_0(R.drawable.battery_level_0, R.color.red_400),
            LEVEL_10(R.drawable.battery_level_10, R.color.orange_400),
            LEVEL_30(R.drawable.battery_level_30, R.color.green_400),
            LEVEL_70(R.drawable.battery_level_70, R.color.green_400),
            LEVEL_100(R.drawable.battery_level_100, R.color.blue_400)
        }
    }

    /**
     * Assigned by the presenters binder with GLOBAL type. It is read only inside the daily-bonus
     * click listener, so it must be bound before the first tap.
     */
    @InjectPresenter(type = PresenterType.GLOBAL) lateinit var presenter: ProfileSubmenuPresenter

    enum class VisibilityState {
        VISIBLE,
        INVISIBLE
    }

    /**
     * Looked up once from rootView when the object is built, through the unchecked find cast.
     */
    private val energyTextView: TextView = find(R.id.energyTextView)
    private val dailyBonusTextView: TextView = find(R.id.dailyBonusTextView)
    private val boostTextView: TextView = find(R.id.boostTextView)

    /**
     * Holds the battery band whose icon is installed, so setEnergy loads a drawable only when the
     * band changes.
     */
    private var lastBatteryImage = BatteryStats.NONE
    private var lastDailyBonusState = DailyBonus.NONE

    internal val boostTextViewAnimator = ProfileSubmenuItemAnimator(boostTextView)
    private val dailyBonusTextViewAnimator = ProfileSubmenuItemAnimator(dailyBonusTextView)

    /**
     * Starts from rootView's visibility, and any value other than View.VISIBLE counts as
     * INVISIBLE. The private setter means only show and hide change it afterwards.
     */
    var visibility: VisibilityState = if (rootView.visibility == View.VISIBLE) {
        VisibilityState.VISIBLE
    } else {
        VisibilityState.INVISIBLE
    }
        private set

    /**
     * Because the subscription is sticky, registering in onStart delivers the last posted event at
     * once. Delivery on the main thread lets the handler touch views directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserPointsChangingEvent) {
        setEnergy(event.data.energyAsInt)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: DailyBonusChangingEvent) {
        setDailyBonus(event.data)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserAccessLevelPropertiesChangingEvent) {
        // Without an access-level state the boost item keeps its old content, the same filter
        // checkBoost applies.
        if (event.data.accessLevelState != null) setBoost(event.data)
    }

    init {
        // The animation and the snackbar run as soon as the user taps, before the presenter
        // answers. The presenter reports back through onGotDailyBonus or showGetDailyBonusError.
        dailyBonusTextView.setOnClickListener {
            dailyBonusTextViewAnimator.animate()
            presenter.getDailyBonus()
            activity.showSnackbar(R.string.mps_item_daily_bonus_updated_msg)
        }
        energyTextView.setOnClickListener {
            NavigationRouter.startEnergyActivity(activity)
        }
        boostTextView.setOnClickListener {
            // A tap does nothing when the cache holds no access-level state. A persistent state
            // opens the boosts purchase screen. Any other state reloads the properties and shows a
            // snackbar whose action opens that same screen.
            MemoryCache.userAccessLevelProperties?.accessLevelState?.run {
                if (isPersistent)
                    NavigationRouter.startPurchasesActivity(activity, NavigationRouter.PurchasesScreen.BOOSTS)
                else {
                    boostTextViewAnimator.animate()
                    RxClient.global.loadUserAccessLevelProperties()
                    activity.showSnackbar(
                            R.string.mps_item_boost_updated_msg,
                            BaseActivity.SNACKBAR_TIMEOUT,
                            R.string.mps_item_boost_action_title,
                            View.OnClickListener {
                                NavigationRouter.startPurchasesActivity(activity, NavigationRouter.PurchasesScreen.BOOSTS)
                            }
                    )
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Registration comes before the cache checks. A sticky event and a cached value may then
        // draw the same data twice, which is harmless because icons are only replaced on a state
        // change.
        EventBusWrapper.register(this)
        checkUserPoints()
        checkDailyBonus()
        checkBoost()
    }

    override fun onStop() {
        super.onStop()
        // Unregistering keeps events from reaching the views while the panel is stopped. The
        // interrupt calls stop any item animation that is still running.
        EventBusWrapper.unregister(this)
        boostTextViewAnimator.interrupt()
        dailyBonusTextViewAnimator.interrupt()
    }

    private fun checkUserPoints() {
        MemoryCache.userPoints?.let { setEnergy(it.energyAsInt) }
    }

    private fun checkDailyBonus() {
        MemoryCache.dailyBonusState?.let { setDailyBonus(it) }
    }

    private fun checkBoost() {
        // setBoost reads accessLevelState directly, so properties that lack it are filtered out
        // here.
        MemoryCache.userAccessLevelProperties
                ?.takeIf { it.accessLevelState != null }
                ?.let { setBoost(it) }
    }

    private fun setBoost(properties: UserAccessLevelProperties) {
        val header = getString(R.string.boost).scale(TOP_TEXT_SCALE).color(getColor(R.color.yellow_800))
        val value = SpannableStringBuilder()
                .append(header)
                .append("\n")

        // A persistent state shows the disabled rocket, a selectable background and a "click to
        // buy" line. Otherwise the item shows the enabled rocket, no background and the time left.
        if (properties.accessLevelState.isPersistent) {
            val drawable = VectorDrawableCompatHelper[R.drawable.rocket_disbled, theme]
            boostTextView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
            boostTextView.setBackgroundResource(
                    AttrsUtils.getResourceId(
                            activity,
                            R.style.ThemeOverlay_AppCompat_Dark_ActionBar,
                            R.attr.selectableItemBackground
                    )
            )
            value.append(getString(R.string.click_to_buy))
        } else {
            val drawable = VectorDrawableCompatHelper[R.drawable.rocket_enabled, theme]
            boostTextView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
            boostTextView.setBackgroundDrawable(null)
            value.append(formatTime(
                    properties.accessLevelState.remainsSecondsToExpire,
                    getColor(R.color.primary_light_50))
            )
        }
        boostTextView.setText(value, TextView.BufferType.SPANNABLE)
    }

    private fun setDailyBonus(bonusState: DailyBonusState) {
        if (bonusState.isCanGetDailyBonus) {
            // Without cached access-level properties the bonus amount is unknown, so the method
            // returns and leaves the text and icon as they were.
            val accessLevel = MemoryCache.userAccessLevelProperties ?: return
            val amount = accessLevel.accessLevelProperties.bonusPointsAmount
            val header = getString(R.string.daily_bonus_title).scale(TOP_TEXT_SCALE)
            val drawable = VectorDrawableCompatHelper[R.drawable.ic_crystal_white_12dp, theme]
            val value = SpannableStringBuilder()
                    .append(header.color(getColor(R.color.pink_400)))
                    .append("\n")
                    .append(amount.toString())
                    .append(" ")
                    .append(drawable.likeSpannable())
            dailyBonusTextView.setText(value, TextView.BufferType.SPANNABLE)
            // The gift icon is replaced only when the state switches into CAN_GET, so repeated
            // updates do not reload the drawable.
            if (lastDailyBonusState != DailyBonus.CAN_GET) {
                lastDailyBonusState = DailyBonus.CAN_GET
                val drawable = VectorDrawableCompatHelper[R.drawable.gift_box_active, theme]
                dailyBonusTextView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
            }
        } else {
            val header = getString(R.string.daily_bonus).scale(TOP_TEXT_SCALE)
                    .color(getColor(R.color.yellow_800))
            val value = SpannableStringBuilder()
            value.append(header)
            value.append("\n")
            value.append(formatTime(bonusState.remainsSecondsToNext, getColor(R.color.primary_light_50)))
            dailyBonusTextView.setText(value, TextView.BufferType.SPANNABLE)
            if (lastDailyBonusState != DailyBonus.DEFAULT) {
                lastDailyBonusState = DailyBonus.DEFAULT
                val drawable = VectorDrawableCompatHelper[R.drawable.gift_box_passive, theme]
                dailyBonusTextView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
            }
        }
    }

    /**
     * Splits seconds into days, hours, minutes and seconds, then writes only the leading unit or
     * two. Each number is followed by a smaller label coloured with prefixColor.
     */
    private fun formatTime(seconds: Long, prefixColor: Int): Spannable {
        // Zero or a negative count returns a plain 00:00:00 with no labels.
        if (seconds <= 0L) return SpannableString("00:00:00")
        // Unit label: smaller text in the prefix color
        val prefix = { text: String ->
            val spannable = SpannableString(text)
            spannable.scale(TIME_PREFIX_SCALE)
            spannable.color(prefixColor)
            spannable
        }
        // Pads single digits, so 7 becomes "07" and 12 stays "12".
        val twoDigits = { number: Long -> if (number < 10) "0$number" else number.toString() }

        // Each "after" value is the remainder once the larger unit is removed. For 90061: 1 day,
        // then 3661 gives 1 hour, then 61 gives 1 minute, leaving 1 second.
        val days = TimeUnit.SECONDS.toDays(seconds)
        val afterDays = seconds - TimeUnit.DAYS.toSeconds(days)
        val hours = TimeUnit.SECONDS.toHours(afterDays)
        val afterHours = afterDays - TimeUnit.HOURS.toSeconds(hours)
        val minutes = TimeUnit.SECONDS.toMinutes(afterHours)
        val afterMinutes = afterHours - TimeUnit.MINUTES.toSeconds(minutes)

        val value = SpannableStringBuilder()
        val hasDays = days != 0L
        val hasHours = hours != 0L
        val hasMinutes = minutes != 0L

        with(value) {
            // The largest non-zero unit picks the branch. 90061 shows only "1" and the days label.
            // 3725 (1 h, 2 min) shows "1" with the hour label, then "02" with the minute label.
            // 125 shows "02" minutes and "05" seconds. 45 shows "45" with the seconds label.
            when {
                hasDays -> {
                    append(SpannableString(days.toString()))
                    append(" ")
                    append(prefix(getString(R.string.days)))
                }
                hasHours -> {
                    append(SpannableString(hours.toString()))
                    append(prefix(getString(R.string.h).toLowerCase()))
                    append(" ")
                    append(SpannableString(twoDigits(minutes)))
                    append(prefix(getString(R.string.time_min).toLowerCase()))
                }
                hasMinutes -> {
                    append(SpannableString(twoDigits(minutes)))
                    append(prefix(getString(R.string.time_min).toLowerCase()))
                    append(" ")
                    append(SpannableString(twoDigits(afterMinutes)))
                    append(prefix(getString(R.string.time_sec).toLowerCase()))
                }
                else -> {
                    append(SpannableString(twoDigits(afterMinutes)))
                    append(prefix(getString(R.string.time_seconds).toLowerCase()))
                }
            }
        }
        return value
    }

    private fun setEnergy(value: Int) {
        var drawable: Drawable? = null

        // The value maps to a band. 0–999 is LEVEL_10 (orange), 1000–499999 is LEVEL_30,
        // 500000–899999 is LEVEL_70, and 900000 and above is LEVEL_100. Only negative values reach
        // LEVEL_0 (red). For example, 1500 gives LEVEL_30 and a green header.
        val color: Int = when (value) {
            in 0..999 -> {
                if (lastBatteryImage != BatteryStats.LEVEL_10) {
                    lastBatteryImage = BatteryStats.LEVEL_10
                    drawable = VectorDrawableCompatHelper.get(BatteryStats.LEVEL_10.res, theme, true)
                }
                getColor(BatteryStats.LEVEL_10.colorRes)
            }
            in 1000..499999 -> {
                if (lastBatteryImage != BatteryStats.LEVEL_30) {
                    lastBatteryImage = BatteryStats.LEVEL_30
                    drawable = VectorDrawableCompatHelper.get(BatteryStats.LEVEL_30.res, theme, true)
                }
                getColor(BatteryStats.LEVEL_30.colorRes)
            }
            in 500000..899999 -> {
                if (lastBatteryImage != BatteryStats.LEVEL_70) {
                    lastBatteryImage = BatteryStats.LEVEL_70
                    drawable = VectorDrawableCompatHelper.get(BatteryStats.LEVEL_70.res, theme, true)
                }
                getColor(BatteryStats.LEVEL_70.colorRes)
            }
            in 900000..Int.MAX_VALUE -> {
                if (lastBatteryImage != BatteryStats.LEVEL_100) {
                    lastBatteryImage = BatteryStats.LEVEL_100
                    drawable = VectorDrawableCompatHelper.get(BatteryStats.LEVEL_100.res, theme, true)
                }
                getColor(BatteryStats.LEVEL_100.colorRes)
            }
            else -> {
                if (lastBatteryImage != BatteryStats.LEVEL_0) {
                    lastBatteryImage = BatteryStats.LEVEL_0
                    drawable = VectorDrawableCompatHelper.get(BatteryStats.LEVEL_0.res, theme, true)
                }
                getColor(BatteryStats.LEVEL_0.colorRes)
            }
        }
        // drawable stays null when the band has not changed, which keeps the current icon in
        // place.
        if (drawable != null) {
            energyTextView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
        }
        val spannable = SpannableStringBuilder()
        spannable.append(getString(R.string.energy).color(color).scale(TOP_TEXT_SCALE))
        spannable.append("\n")
        spannable.append(value.toString())
        energyTextView.setText(spannable, TextView.BufferType.SPANNABLE)
    }

    private fun getString(id: Int): String = context.getString(id)
    private fun getColor(id: Int) = ContextCompat.getColor(context, id)

    fun show() {
        // The pop-in animation runs only when the panel goes from hidden to shown.
        if (visibility != VisibilityState.VISIBLE) {
            animateCounterView(dailyBonusTextView)
            animateCounterView(energyTextView)
            animateCounterView(boostTextView)
            rootView.visibility = View.VISIBLE
            visibility = VisibilityState.VISIBLE
        }
    }

    private fun animateCounterView(view: View) {
        val duration = 200L
        val interpolator: TimeInterpolator = DecelerateInterpolator()
        // Scale is reset to 0 first, so each call grows the view to full size over 200 ms with a
        // decelerating curve.
        view.scaleX = 0f
        view.scaleY = 0f
        view.animate()
                .setDuration(duration)
                .setInterpolator(interpolator)
                .scaleX(1f)
                .scaleY(1f)
                .start()
    }

    private fun hide() {
        if (visibility != VisibilityState.INVISIBLE) {
            // GONE removes the panel from the layout at once, with no animation.
            rootView.visibility = View.GONE
            visibility = VisibilityState.INVISIBLE
        }
    }

    /**
     * The callback receives the new state after the change has been made.
     */
    fun toggle(callback: ToggleVisibilityCallback) {
        if (visibility != VisibilityState.VISIBLE) {
            show()
            callback.onToggle(VisibilityState.VISIBLE)
        } else {
            hide()
            callback.onToggle(VisibilityState.INVISIBLE)
        }
    }

    override fun showGetDailyBonusError(error: ProfileSubmenuView.Error) {
        when (error) {
            // An "already got today" error shows no message at all.
            ProfileSubmenuView.Error.ALREADY_GOT_TODAY -> {
            }
            ProfileSubmenuView.Error.SMT_WENT_WRONG -> {
                showSnackbar(R.string.msg_something_went_wrong)
            }
            ProfileSubmenuView.Error.BACKEND_EXCEPTION -> {
                showSnackbar(R.string.msg_backend_error)
            }
            ProfileSubmenuView.Error.IO_EXCEPTION -> {
                showSnackbar(R.string.msg_connection_error)
            }
        }
    }

    override fun onGotDailyBonus(crystals: Int) {
        // The snackbar shows a "you have gotten" label, then the crystal count in the accent
        // colour, then a crystal icon.
        val snackbarText = SpannableStringBuilder()
                .append(getString(R.string.you_have_gotten))
                .append(" ")
                .append(crystals.toString().with().color(Colors.accent).get())
                .append(" ")
                .append(VectorDrawableCompatHelper[R.drawable.ic_crystal_accent_24dp, theme].likeSpannable())
        showSnackbar(snackbarText)
    }

    /**
     * Presenter-driven updates use the same drawing path as events and cache reads.
     */
    override fun updateDailyBonusState(state: DailyBonusState) {
        setDailyBonus(state)
    }

    private inline fun <T : View> findLazy(id: Int, crossinline action: T.() -> Unit) = lazy {
        find<T>(id).apply {
            action.invoke(this)
        }
    }

    /**
     * The cast is unchecked, so a wrong view type for an id fails only where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> find(id: Int): T = rootView.findViewById<View>(id) as T

    interface ToggleVisibilityCallback {
        fun onToggle(state: VisibilityState)
    }
}
