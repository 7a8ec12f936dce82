/*
 * Builds rounded button backgrounds in code: either a solid fill under a ripple, or that pair
 * swapped for a flat color while the view is disabled.
 */
package normeto.plus.utils

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.util.StateSet

import com.torbelia.scout.tools.RippleDrawableFactory

object DrawableFactory {
    fun buttonBackground(backgroundColor: Int, rippleColor: Int, cornerRadius: Float): Drawable {
        val bgDrawable = GradientDrawable().apply {
            setColor(backgroundColor)
            setCornerRadius(cornerRadius)
        }
        val rippleDrawable: Drawable = RippleDrawableFactory.get(rippleColor, cornerRadius)
        // LayerDrawable draws layers in array order, so the ripple is drawn over the solid rounded
        // fill.
        return LayerDrawable(arrayOf(bgDrawable, rippleDrawable))
    }

    fun buttonBackground(backgroundColor: Int, rippleColor: Int, cornerRadius: Float, disabledColor: Int): Drawable {
        val disabledBgDrawable = GradientDrawable().apply {
            setCornerRadius(cornerRadius)
            setColor(disabledColor)
        }
        val enabledDrawable = buttonBackground(backgroundColor, rippleColor, cornerRadius)

        // StateListDrawable uses the first state that matches. The negated enabled state matches a
        // disabled view, and the wildcard added after it catches every other state, so reversing
        // the two calls would hide the disabled color.
        return StateListDrawable().apply {
            addState(intArrayOf(-android.R.attr.state_enabled), disabledBgDrawable)
            addState(StateSet.WILD_CARD, enabledDrawable)
        }
    }
}
