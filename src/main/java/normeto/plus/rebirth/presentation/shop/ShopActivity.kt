/*
 * Hosts the shop screens in a single fragment container, registers itself with ActivityTracker
 * when it is constructed and opens ShopFragment on a fresh start. Back presses are first offered
 * to the current fragment if it implements BackPressedHandler. The file also adds an Int extension
 * that darkens a color.
 */
package normeto.plus.rebirth.presentation.shop

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import normeto.plus.R

class ShopActivity : AppCompatActivity() {
    init {
        ActivityTracker.install(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_shop)
        // After recreation, the fragment manager restores the previous fragment, so one is only
        // added when there is no saved state.
        savedInstanceState ?: presentFragment(ShopFragment())
    }

    fun presentFragment(fragment: Fragment, backStack: Boolean = false) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container_layout, fragment)
            .let {
                if (backStack) {
                    // Adding to the back stack lets Back pop to the previous fragment instead of
                    // leaving the activity.
                    it.addToBackStack(fragment::class.java.name)
                } else {
                    it
                }
            }
            .commit()
    }

    override fun onBackPressed() {
        val currentFragment =
            supportFragmentManager.findFragmentById(R.id.fragment_container_layout)
        if (currentFragment is BackPressedHandler) {
            // A true return means the fragment consumed Back, so the default handling is skipped.
            if (currentFragment.onBackPressed()) {
                return
            }
        }
        super.onBackPressed()
    }

    interface BackPressedHandler {
        fun onBackPressed(): Boolean
    }

    companion object {
        private const val TAG = "ShopActivity"
        @JvmStatic
        fun show(activity: Activity) {
            activity.startActivity(Intent(activity, ShopActivity::class.java))
        }
    }
}

fun Int.darker(value: Float): Int {
    val hsv = floatArrayOf(0f, 0f, 0f)
    Color.colorToHSV(this, hsv)
    // This scales only the HSV value and keeps hue and saturation; for example, 0.25 keeps 75% of
    // the brightness and 1 gives black.
    hsv[2] *= 1f - value
    return Color.HSVToColor(hsv)
}
