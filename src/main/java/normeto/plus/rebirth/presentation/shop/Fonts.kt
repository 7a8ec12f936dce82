/*
 * Loads a font resource through the shared context and returns a nullable typeface.
 */
package normeto.plus.rebirth.presentation.shop

import android.graphics.Typeface

import androidx.core.content.res.ResourcesCompat

import com.dorteza.android.ContextProvider

object Fonts {
    operator fun get(res: Int): Typeface? {
        return ResourcesCompat.getFont(ContextProvider.context, res)
    }
}
