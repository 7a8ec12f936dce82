/*
 * Font file paths for the Roboto and Roboto Condensed families, all under the RobotoTTF folder,
 * kept as compile-time constants so their uses are inlined.
 */
package normeto.plus.base

object TypefacePaths {
    const val ROBOTO_BOLD = "RobotoTTF/Roboto-Bold.ttf"
    const val ROBOTO_CONDENSED_LIGHT = "RobotoTTF/RobotoCondensed-Light.ttf"
    const val ROBOTO_CONDENSED_MEDIUM = "RobotoTTF/RobotoCondensed-Bold.ttf"
    const val ROBOTO_CONDENSED_REGULAR = "RobotoTTF/RobotoCondensed-Regular.ttf"
    const val ROBOTO_LIGHT = "RobotoTTF/Roboto-Light.ttf"
    const val ROBOTO_MEDIUM = "RobotoTTF/Roboto-Medium.ttf"
    const val ROBOTO_REGULAR = "RobotoTTF/Roboto-Regular.ttf"
}
