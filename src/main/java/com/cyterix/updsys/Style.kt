/*
 * Colors, an optional app icon and typefaces for theming dialogs; stylize reads fontMedium and
 * fontRegular.
 */
package com.cyterix.updsys

import android.graphics.Typeface
import android.graphics.drawable.Drawable

interface Style {

    val primaryColor: Int
    val primaryDarkColor: Int
    val accentColor: Int
    val actionColor: Int
    val appIcon: Drawable?
    val fontRegular: Typeface
    val fontMedium: Typeface
    val bold: Typeface
}
