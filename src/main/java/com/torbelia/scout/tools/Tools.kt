package com.torbelia.scout.tools

import android.app.Activity
import android.content.Intent
import androidx.core.graphics.ColorUtils
import java.io.File

/**
 * This colour with the given opacity (0..1).
 */
fun Int.alpha(alpha: Float): Int = ColorUtils.setAlphaComponent(this, (alpha * 255).toInt())

/**
 * Offers the text of the file at [path] to the apps that take shared text.
 */
fun Activity.shareFile(path: String) {
    val file = File(path)
    val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, file.name)
            .putExtra(Intent.EXTRA_TEXT, file.readText())
    startActivity(Intent.createChooser(intent, file.name))
}
