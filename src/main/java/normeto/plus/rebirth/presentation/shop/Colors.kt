/*
 * Resolves a color resource through the shared context's resources and theme, so theme-dependent
 * colors resolve correctly.
 */
package normeto.plus.rebirth.presentation.shop

import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat

import com.dorteza.android.ContextProvider

object Colors {
    operator fun get(@ColorRes res: Int): Int {
        return ResourcesCompat.getColor(ContextProvider.context.resources, res, ContextProvider.context.theme)
    }
}
