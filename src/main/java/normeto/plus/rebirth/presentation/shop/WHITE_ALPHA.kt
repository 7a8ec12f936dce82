/*
 * Converts a 0..1 fraction to white with that alpha; 0.5 becomes 127, negatives give transparent
 * and 1 or more gives opaque white.
 */
package normeto.plus.rebirth.presentation.shop

import android.graphics.Color

import androidx.core.graphics.ColorUtils

object WHITE_ALPHA {
    @JvmStatic
    operator fun get(alpha: Float): Int {
        val intAlpha = (alpha * 255).toInt()
        return when {
            intAlpha < 0 -> Color.TRANSPARENT
            intAlpha >= 255 -> ColorUtils.setAlphaComponent(Color.WHITE, 255)
            else -> ColorUtils.setAlphaComponent(Color.WHITE, intAlpha)
        }
    }
}
