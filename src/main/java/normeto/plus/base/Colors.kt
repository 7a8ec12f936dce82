package normeto.plus.base

import android.content.Context
import android.graphics.Color
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.dorteza.android.ContextProvider
import normeto.plus.R

/**
 * The app's theme colours, resolved from the colour resources.
 */
object Colors {
    val primary: Int get() = getColor(R.color.primary)
    val primaryDark: Int get() = getColor(R.color.primary_dark)
    val accent: Int get() = getColor(R.color.accent)

    /**
     * The colours of the swipe-to-refresh spinner.
     */
    val SWIPE_REFRESH: IntArray get() = intArrayOf(accent, primary, primaryDark)

    @JvmStatic
    @ColorInt
    fun getColor(@ColorRes res: Int): Int = ContextCompat.getColor(ContextProvider.context, res)

    fun getAccentColor(context: Context) = ForegroundColorSpan(ContextCompat.getColor(context, R.color.accent))

    /**
     * The colour with its alpha replaced; alpha runs from 0 (transparent) to 1 (opaque).
     */
    @ColorInt
    fun setAlpha(@ColorInt color: Int, alpha: Float): Int =
        Color.argb(Math.round(alpha * 255), Color.red(color), Color.green(color), Color.blue(color))
}
