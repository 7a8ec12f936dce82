/*
 * Scales dp to pixels by the display density. The Int form truncates, so 3 dp at density 1.5 gives
 * 4.
 */
package normeto.plus.rebirth.presentation.shop

import com.dorteza.android.ContextProvider

object DP {
    operator fun get(value: Int): Int {
        return (value * ContextProvider.context.resources.displayMetrics.density).toInt()
    }

    operator fun get(value: Float): Float {
        return value * ContextProvider.context.resources.displayMetrics.density
    }
}
