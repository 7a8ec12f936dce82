/*
 * Builds and applies view backgrounds, and defers work until a view has been laid out. Every
 * background setter funnels into setBackgroundCompat, which keeps the view's padding on
 * pre-Lollipop platforms. gradientDrawable applies color and shape before the caller's block, so
 * the block can override either.
 */
@file:JvmName("ViewExtKt")

package normeto.plus.utils

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat

fun View.setBackgroundCompat(drawable: Drawable?) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        // On older platforms, setting a background can replace the view's padding with the
        // drawable's padding, so the four values are saved here and restored after the call.
        val paddingLeft = paddingLeft
        val paddingTop = paddingTop
        val paddingRight = paddingRight
        val paddingBottom = paddingBottom
        ViewCompat.setBackground(this, drawable)
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    } else {
        ViewCompat.setBackground(this, drawable)
    }
}

fun View.setBackgroundLayersCompat(vararg drawables: Drawable) {
    setBackgroundCompat(LayerDrawable(drawables))
}

fun View.setBackgroundColorResCompat(@ColorRes id: Int) {
    setBackgroundColorCompat(ContextCompat.getColor(context, id))
}

fun View.setBackgroundColorCompat(@ColorInt color: Int) {
    setBackgroundCompat(ColorDrawable(color))
}

fun View.setGradientDrawableBackground(block: (GradientDrawable)->Unit) {
    setBackgroundCompat(gradientDrawable(Color.TRANSPARENT, GradientDrawable.RECTANGLE, block))
}

fun gradientDrawable(color: Int = Color.TRANSPARENT, shape: Int = GradientDrawable.RECTANGLE, block: ((GradientDrawable)->Unit)? = null): GradientDrawable {
    return GradientDrawable().apply {
        setColor(color)
        setShape(shape)
    }.also { drawable -> block?.let { it(drawable) } }
}

fun Drawable.tinted(@ColorInt color: Int): Drawable {
    // Calling mutate() after wrapping keeps the tint from reaching other drawables that share this
    // one's state.
    val wrapped = DrawableCompat.wrap(this).mutate()
    DrawableCompat.setTint(wrapped, color)
    return wrapped
}

fun View.onLaidOut(sizes: Boolean = false, block: ()->Unit) {
    // block runs at once only when the view is laid out and both sides exceed 1 px. Otherwise a
    // listener waits for a later layout pass, removes itself and runs block once.
    if (ViewCompat.isLaidOut(this) && width > 1 && height > 1) {
        block()
    } else {
        val observer = viewTreeObserver
        observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // When sizes is set, passes where both width and height are still zero or less are
                // skipped, and the listener stays registered.
                if (sizes && (width <= 0 && height <= 0)) return
                (if (observer.isAlive) observer else viewTreeObserver).removeOnGlobalLayoutListener(this)
                block()
            }
        })
    }
}
