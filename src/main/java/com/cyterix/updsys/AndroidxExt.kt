/*
 * Extension helpers that find an AppCompat alert dialog's title, message and button views by their
 * framework ids and change their typefaces. Each setter returns the dialog through apply, so calls
 * can be chained. stylize uses a Style's medium font for the title and buttons and its regular
 * font for the message.
 */
package com.cyterix.updsys

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

fun AlertDialog.getTitleTextView() =
    findViewById<TextView>(androidx.appcompat.R.id.alertTitle)

fun AlertDialog.getMessageTextView() =
    findViewById<TextView>(android.R.id.message)

/**
 * button1, button2 and button3 are the platform ids of the positive, negative and neutral buttons.
 * findViewById returns null when no view has the id, and the setters skip that case through the ?.
 * calls.
 */
fun AlertDialog.getPositiveButton() =
    findViewById<TextView>(android.R.id.button1)

fun AlertDialog.getNegativeButton() =
    findViewById<TextView>(android.R.id.button2)

fun AlertDialog.getNeutralButton() =
    findViewById<TextView>(android.R.id.button3)

fun AlertDialog.setTitleTypeface(typeface: Typeface) = apply {
    getTitleTextView()?.typeface = typeface
}

fun AlertDialog.setMessageTypeface(typeface: Typeface) = apply {
    getMessageTextView()?.typeface = typeface
}

fun AlertDialog.setPositiveButtonTypeface(typeface: Typeface) = apply {
    getPositiveButton()?.typeface = typeface
}

fun AlertDialog.setNegativeButtonTypeface(typeface: Typeface) = apply {
    getNegativeButton()?.typeface = typeface
}

fun AlertDialog.setNeutralButtonTypeface(typeface: Typeface) = apply {
    getNeutralButton()?.typeface = typeface
}

fun AlertDialog.stylize(style: Style) = apply {
    setTitleTypeface(style.fontMedium)
    setMessageTypeface(style.fontRegular)
    setPositiveButtonTypeface(style.fontMedium)
    setNegativeButtonTypeface(style.fontMedium)
    setNeutralButtonTypeface(style.fontMedium)
    // LinkMovementMethod makes link spans in the message clickable, such as the spans that
    // addLinks adds.
    getMessageTextView()?.movementMethod = LinkMovementMethod.getInstance()
}

/**
 * Copies the string into a SpannableString and marks only web URLs as link spans, leaving e-mail
 * addresses and phone numbers as plain text.
 */
fun String.addLinks(): Spannable {
    val spannable = SpannableString(this) as Spannable
    Linkify.addLinks(spannable, Linkify.WEB_URLS)
    return spannable
}
