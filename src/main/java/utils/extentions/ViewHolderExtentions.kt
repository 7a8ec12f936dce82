/*
 * Kotlin extension helpers that show a ViewAnimator child chosen by id or view, fetch the shown
 * child, inflate a layout with no parent, fill a TextView from HTML, spanned text or any object's
 * toString, and look up views under a ViewHolderExtentions rootView.
 */
package utils.extentions

import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.ViewAnimator

fun ViewAnimator.setDisplayedChildById(id: Int) {
    val view: View = findViewById<View>(id)
    displayedChild = indexOfChild(view)
}

fun ViewAnimator.setDisplayedChild(view: View) {
    displayedChild = indexOfChild(view)
}

fun ViewAnimator.getDisplayedChildView(): View = this.getChildAt(displayedChild)

fun LayoutInflater.inflate(layout: Int): View = inflate(layout, null)

// text
fun TextView.setHtmlText(t: String?) {
    // A null string clears the view to empty text instead of parsing.
    if (t == null) {
        setText("")
    } else {
        val spanned: Spanned = Html.fromHtml(t)
        setText(spanned, TextView.BufferType.SPANNABLE)
    }
}
fun TextView.setSpannableText(t: Spanned) {
    setText(t, TextView.BufferType.SPANNABLE)
}
fun TextView.setLikeText(obj: Any) {
    setText(obj.toString())
}

// find views
fun <T: View> ViewHolderExtentions.findLazy(id: Int): Lazy<T> = lazy<T> { rootView.findViewById(id) }
/**
 * Searches rootView on every call, while findLazy searches once on first access and reuses that
 * result.
 */
fun <T: View> ViewHolderExtentions.find(id: Int): T = rootView.findViewById(id)
