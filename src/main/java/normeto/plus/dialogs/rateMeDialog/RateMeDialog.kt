/*
 * Shows a five-star rating dialog no more than once every three days until the user turns it off.
 * tryShow keeps an enabled flag and the last show time in SharedPreferences: the first call only
 * records the time, and later calls show the dialog once three days have passed since the recorded
 * time. In the dialog, pressing a star fills it and every star before it. Releasing inside the
 * star turns off future showings for stars 1, 2, 4 and 5, opens the rating page for 4 and 5, and
 * then closes the dialog.
 */
package normeto.plus.dialogs.rateMeDialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.ImageButton
import java.util.concurrent.TimeUnit
import normeto.plus.R
import utils.network.NetworkUtils

open class RateMeDialog(context: Context) : Dialog(context) {
    companion object {
        private const val PREFERENCES_KEY = "rate_me_dialog_flags"
        private const val IS_ENABLED_FLAG = "is_enabled"
        /**
         * Saved times are stored under this string, so changing it makes the next tryShow act as
         * the first call.
         */
        private const val LAST_SHOW_TIME = "lost_show_time"


        fun tryShow(activity: Activity) {
            val preferenceHandler = PreferencesManager(activity)
            if (!preferenceHandler.isEnabled)
                return

            val current = System.currentTimeMillis()
            // The current time is passed as the default, so a result equal to current means no
            // time has been stored yet.
            val lastShow = preferenceHandler.getLastShowTime(current)
            // First call: it stores the time without showing, which puts off the first showing by
            // at least three days.
            if (lastShow == current) {
                preferenceHandler.setLastShowTime(current)
                return
            } else if (current - lastShow < TimeUnit.DAYS.toMillis(3)) {
                return
            } else {
                preferenceHandler.setLastShowTime(current)
            }


            RateMeDialog(activity).show()
        }

        fun isEnabled(context: Context): Boolean {
            val preferenceHandler = PreferencesManager(context)
            return preferenceHandler.isEnabled
        }

        /**
         * This is used by the touch listener, so the enabled flag can only be turned off from
         * inside the dialog.
         */
        private fun disable(context: Context) {
            val preferenceHandler = PreferencesManager(context)
            return preferenceHandler.disable()
        }

        /**
         * Each call opens the preferences again and holds no cached state, and apply() writes the
         * change in the background.
         */
        private class PreferencesManager(val context: Context) {
            fun getPreferences(): SharedPreferences =
                context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE)

            fun getEditor(): SharedPreferences.Editor = getPreferences().edit()

            fun setLastShowTime(time: Long) {
                getEditor().putLong(LAST_SHOW_TIME, time).apply()
            }

            fun getLastShowTime(def: Long): Long {
                return getPreferences().getLong(LAST_SHOW_TIME, def)
            }

            /**
             * The default is true, so the dialog stays enabled until disable() writes false.
             */
            val isEnabled: Boolean get() = getBoolean(IS_ENABLED_FLAG, true)

            fun disable() = setBoolean(IS_ENABLED_FLAG, false)

            fun getBoolean(name: String, def: Boolean): Boolean =
                getPreferences().getBoolean(name, def)

            fun setBoolean(name: String, flg: Boolean) = getEditor().putBoolean(name, flg).apply()
        }
    }

    /**
     * The layout is inflated on first use, which happens in init() through find().
     */
    private val rootView by lazy {
        layoutInflater.inflate(R.layout.dialog_fragment_rate_me, null)
    }

    /**
     * Guards init() against running more than once on the same dialog.
     */
    private var isInitiated = false

    /**
     * Runs during construction, so the window feature is requested before any content is set.
     */
    init {
        init()
    }

    // Runs [action] only when the event's raw position lies strictly inside this view on screen.
    private inline fun <R> View.applyEventForViewArea(event: MotionEvent, action: () -> R) {
        val rawX = event.rawX
        val rawY = event.rawY
        val location = IntArray(2)
        getLocationOnScreen(location)
        val x = location[0]
        val y = location[1]
        // The bounds are strict. Example: for a 50x50 view at (100, 200), a release at (120, 230)
        // runs the action, but one at exactly x = 100 does not.
        if (rawX > x && rawY > y && rawX < x + width && rawY < y + height) {
            action.invoke()
        }
    }

    private fun openMarket() {
        NetworkUtils.openActionViewActivity(context, "https://rating.example")
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> find(id: Int): T = rootView.findViewById<View>(id) as T

    private fun init() {
        if (isInitiated) return
        isInitiated = true

        val star1ImageButton = find<ImageButton>(R.id.star1ImageButton)
        val star2ImageButton = find<ImageButton>(R.id.star2ImageButton)
        val star3ImageButton = find<ImageButton>(R.id.star3ImageButton)
        val star4ImageButton = find<ImageButton>(R.id.star4ImageButton)
        val star5ImageButton = find<ImageButton>(R.id.star5ImageButton)

        val listener = object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // All five stars share this listener, so the touched view tells which star to act
                // on.
                when (event.action) {
                    // On press, the touched star and every star before it are filled and the rest
                    // are outlined. Example: pressing star 3 fills stars 1 to 3 and outlines 4 and
                    // 5.
                    MotionEvent.ACTION_DOWN -> {
                        when {
                            v == star1ImageButton -> {
                                star1ImageButton.setImageResource(R.drawable.ic_star_24dp_fill)
                                star2ImageButton.setImageResource(R.drawable.ic_star_24dp_stroke)
                                star3ImageButton.setImageResource(R.drawable.ic_star_24dp_stroke)
                                star4ImageButton.setImageResource(R.drawable.ic_star_24dp_stroke)
                                star5ImageButton.setImageResource(R.drawable.ic_star_24dp_stroke)
                            }
                            v == star2ImageButton -> {
                                star1ImageButton.setImageResource(R.drawable.ic_star_24dp_fill)
                                star2ImageButton.setImageResource(R.drawable.ic_star_24dp_fill)
                                star3ImageButton.setImageResource(R.drawable.ic_star_24dp_stroke)
                                star4ImageButton.setImageResource(R.drawable.ic_star_24dp_stroke)
                                star5ImageButton.setImageResource(R.drawable.ic_star_24dp_stroke)
                            }
                            v == star3ImageButton -> {
                                star1ImageButton.setImageResource(R.drawable.ic_star_24dp_fill)
                                star2ImageButton.setImageResource(R.drawable.ic_star_24dp_fill)
                                star3ImageButton.setImageResource(R.drawable.ic_star_24dp_fill)
                                star4ImageButton.setImageResource(R.drawable.ic_star_24dp_stroke)
                                star5ImageButton.setImageResource(R.drawable.ic_star_24dp_stroke)
                            }
                            v == star4ImageButton -> {
                                star1ImageButton.setImageResource(R.drawable.ic_star_24dp_fill)
                                star2ImageButton.setImageResource(R.drawable.ic_star_24dp_fill)
                                star3ImageButton.setImageResource(R.drawable.ic_star_24dp_fill)
                                star4ImageButton.setImageResource(R.drawable.ic_star_24dp_fill)
                                star5ImageButton.setImageResource(R.drawable.ic_star_24dp_stroke)
                            }
                            v == star5ImageButton -> {
                                star1ImageButton.setImageResource(R.drawable.ic_star_24dp_fill)
                                star2ImageButton.setImageResource(R.drawable.ic_star_24dp_fill)
                                star3ImageButton.setImageResource(R.drawable.ic_star_24dp_fill)
                                star4ImageButton.setImageResource(R.drawable.ic_star_24dp_fill)
                                star5ImageButton.setImageResource(R.drawable.ic_star_24dp_fill)
                            }
                        }
                    }
                    // The release is handled only inside the touched star, so sliding off before
                    // lifting leaves the stars filled and the dialog open.
                    MotionEvent.ACTION_UP -> {
                        v.applyEventForViewArea(event) {
                            when (v) {
                                star1ImageButton -> {
                                    disable(context)
                                }
                                star2ImageButton -> {
                                    disable(context)
                                }
                                // Star 3 does not disable the dialog, so tryShow can show it again
                                // after three more days.
                                star3ImageButton -> {
                                }
                                star4ImageButton -> {
                                    disable(context)
                                    NetworkUtils.openActionViewActivity(context, "https://rating.example")
                                }
                                star5ImageButton -> {
                                    disable(context)
                                    NetworkUtils.openActionViewActivity(context, "https://rating.example")
                                }
                            }

                            // Every star closes the dialog once the release lands inside it.
                            dismiss()
                        }
                    }
                }
                // Consuming every event, ACTION_DOWN included, is what makes the star receive the
                // matching ACTION_UP.
                return true
            }
        }

        star1ImageButton.setOnTouchListener(listener)
        star2ImageButton.setOnTouchListener(listener)
        star3ImageButton.setOnTouchListener(listener)
        star4ImageButton.setOnTouchListener(listener)
        star5ImageButton.setOnTouchListener(listener)

        // Android requires window features to be requested before setContentView, so these two
        // calls must stay in this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        setContentView(rootView)
        // The transparent window background lets the layout's own shape show without the default
        // dialog frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
