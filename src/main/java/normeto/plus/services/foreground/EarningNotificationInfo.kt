/*
 * Bundles the title, text and both icons for one service notification.
 */
package normeto.plus.services.foreground

import android.graphics.Bitmap

data class EarningNotificationInfo(
    val contentTitle: String,
    val contentText: String,
    val largeIcon: Bitmap,
    val smallIcon: Int
)
