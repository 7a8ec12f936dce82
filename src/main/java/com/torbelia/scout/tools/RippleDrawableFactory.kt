package com.torbelia.scout.tools

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable

/**
 * Touch feedback in [color] over no content, bounded by a rectangle with the given corners.
 */
object RippleDrawableFactory {
    @JvmStatic
    @JvmOverloads
    fun get(color: Int, cornerRadius: Float = 0f): Drawable {
        val mask = GradientDrawable().apply {
            setColor(Color.WHITE)
            setCornerRadius(cornerRadius)
        }
        return RippleDrawable(ColorStateList.valueOf(color), null, mask)
    }

    /**
     * Light touch feedback bounded by an oval, for round buttons on a dark background.
     */
    @JvmStatic
    fun getOvalLightDefault(): Drawable {
        val mask = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.WHITE)
        }
        return RippleDrawable(ColorStateList.valueOf(Color.argb(77, 255, 255, 255)), null, mask)
    }
}
