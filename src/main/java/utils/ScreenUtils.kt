package utils

import android.content.Context

object ScreenUtils {
    fun dp2px(context: Context, dp: Int): Float = dp * context.resources.displayMetrics.density

    fun widthDpi(context: Context): Float =
        context.resources.displayMetrics.widthPixels / context.resources.displayMetrics.density

    /**
     * How many columns at least [minWidthDp] wide fit across the screen; one at the least.
     */
    fun widthCount(context: Context, minWidthDp: Int): Int = maxOf(1, (widthDpi(context) / minWidthDp).toInt())
}
