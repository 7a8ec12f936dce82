package utils.extentions

import android.content.res.ColorStateList
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.google.android.material.textfield.TextInputLayout

/**
 * The views of a shown dialog, or null before it is shown.
 */
fun AlertDialog.getTitleTextView(): TextView? = findViewById(androidx.appcompat.R.id.alertTitle)

fun AlertDialog.getMessageTextView(): TextView? = findViewById(android.R.id.message)

fun AlertDialog.getPositiveButton(): Button? = getButton(AlertDialog.BUTTON_POSITIVE)

/**
 * The toolbar's title (subtitle) view: the child that shows its text, or null while it has none.
 */
fun Toolbar.getTitleTextView(): TextView? = findTextChild(title)

fun Toolbar.getSubtitleTextView(): TextView? = findTextChild(subtitle)

private fun Toolbar.findTextChild(text: CharSequence?): TextView? =
        if (text.isNullOrEmpty()) null
        else (0 until childCount).map { getChildAt(it) }.filterIsInstance<TextView>().firstOrNull { it.text == text }

fun TextInputLayout.setErrorTextColor(color: Int) = setErrorTextColor(ColorStateList.valueOf(color))
