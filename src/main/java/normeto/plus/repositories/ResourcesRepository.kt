/*
 * Looks up strings and drawables by resource ID through the given Context.
 */
package normeto.plus.repositories

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.appcompat.content.res.AppCompatResources

class ResourcesRepository(private val context: Context) {
    fun string(id: Int): String = context.getString(id)

    /**
     * The non-null assertion throws NullPointerException if no drawable is found.
     */
    fun vector(id: Int): Drawable = AppCompatResources.getDrawable(context, id)!!
}
