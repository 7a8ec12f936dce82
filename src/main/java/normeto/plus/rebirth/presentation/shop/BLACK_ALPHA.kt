/*
 * Turns an opacity fraction into a black color int with that alpha, capping the scaled 0–255 value
 * at the top.
 */
package normeto.plus.rebirth.presentation.shop

import android.graphics.Color

import androidx.core.graphics.ColorUtils

object BLACK_ALPHA {
    @JvmStatic
    fun get(alpha: Float): Int {
        return (alpha * 255).toInt().let {
            when {
                // A negative fraction gives 0, which is fully transparent black.
                it < 0 -> {
                    0
                }
                it >= 255 -> {
                    ColorUtils.setAlphaComponent(Color.BLACK, 255)
                }
                else -> {
                    // For example, 0.5 scales to 127.5, which truncates to alpha 127.
                    ColorUtils.setAlphaComponent(Color.BLACK, it)
                }
            }
        }
    }
}
