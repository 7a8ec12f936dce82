/*
 * Resolves color resource IDs to color ints through the App.instance context.
 */
package normeto.plus.base

import androidx.core.content.ContextCompat
import normeto.plus.application.App

object ContextHelper {
    fun color(res: Int): Int =
            ContextCompat.getColor(App.instance, res)
}
