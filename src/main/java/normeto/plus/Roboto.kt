/*
 * Loads four Roboto typefaces by path through TypefaceHelper. Each is loaded lazily on first read
 * of its getter and then reused. A failed load of the regular, light or bold face throws
 * NullPointerException on first access.
 */
package normeto.plus

import android.graphics.Typeface
import com.dorteza.android.helpers.TypefaceHelper

/**
 * Класс хелпер для шрифтов Roboto
 *
 */
object Roboto {
    private val rRegular: Typeface by lazy { TypefaceHelper.getTypeface("RobotoTTF/Roboto-Regular.ttf")!! }
    private val rMedium by lazy { TypefaceHelper.getTypeface("RobotoTTF/Roboto-Medium.ttf") }
    private val rLight: Typeface by lazy { TypefaceHelper.getTypeface("RobotoTTF/Roboto-Light.ttf")!! }
    private val rBold: Typeface by lazy { TypefaceHelper.getTypeface("RobotoTTF/Roboto-Bold.ttf")!! }
    val regular get() = rRegular
    val medium get() = rMedium
    val light get() = rLight
    val bold get() = rBold
}
