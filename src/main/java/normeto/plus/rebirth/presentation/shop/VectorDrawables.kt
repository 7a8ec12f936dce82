/*
 * Loads drawable resources by id through ContextProvider's context, using index syntax such as
 * VectorDrawables[id].
 */
package normeto.plus.rebirth.presentation.shop

import android.graphics.drawable.Drawable

import androidx.appcompat.content.res.AppCompatResources

import com.dorteza.android.ContextProvider

object VectorDrawables {
    operator fun get(res: Int): Drawable {
        return AppCompatResources.getDrawable(ContextProvider.context, res)!!
    }
}
