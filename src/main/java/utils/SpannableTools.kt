package utils

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.MetricAffectingSpan
import android.text.style.RelativeSizeSpan
import android.text.style.UnderlineSpan
import android.text.TextPaint

/**
 * Styles a whole text: each call spans all of it. A Spannable given in is styled in place; any
 * other text is wrapped first.
 */
object SpannableTools {

    fun with(text: CharSequence) = Builder(spannable(text))

    @JvmName("withText")
    fun CharSequence.with() = with(this)

    fun color(text: CharSequence, color: Int): Spannable = span(text, ForegroundColorSpan(color))

    @JvmName("colorText")
    fun CharSequence.color(color: Int): Spannable = color(this, color)

    fun scale(text: CharSequence, scale: Float): Spannable = span(text, RelativeSizeSpan(scale))

    @JvmName("scaleText")
    fun CharSequence.scale(scale: Float): Spannable = scale(this, scale)

    fun underline(text: CharSequence): Spannable = span(text, UnderlineSpan())

    /**
     * The drawable as one character of text, at its intrinsic size.
     */
    fun likeSpannable(drawable: Drawable): Spannable = image("*", "*", drawable)

    @JvmName("drawableLikeSpannable")
    fun Drawable.likeSpannable(): Spannable = likeSpannable(this)

    /**
     * The text with each [placeholder] shown as the drawable.
     */
    fun withImage(text: String, placeholder: String, drawable: Drawable): Spannable = image(text, placeholder, drawable)

    private fun image(text: CharSequence, placeholder: String, drawable: Drawable): Spannable {
        val spannable = spannable(text)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        var start = spannable.indexOf(placeholder)
        while (start >= 0 && placeholder.isNotEmpty()) {
            spannable.setSpan(ImageSpan(drawable), start, start + placeholder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = spannable.indexOf(placeholder, start + placeholder.length)
        }
        return spannable
    }

    private fun span(text: CharSequence, span: Any): Spannable =
        spannable(text).apply { setSpan(span, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }

    private fun spannable(text: CharSequence): Spannable = text as? Spannable ?: SpannableString(text)

    class Builder internal constructor(private val spannable: Spannable) {
        fun color(color: Int) = apply { span(spannable, ForegroundColorSpan(color)) }

        fun scale(scale: Float) = apply { span(spannable, RelativeSizeSpan(scale)) }

        /**
         * A null typeface (a font that could not be loaded) leaves the text as it is.
         */
        fun typeface(typeface: Typeface?) = apply { if (typeface != null) span(spannable, TypefaceSpan(typeface)) }

        fun image(placeholder: String, drawable: Drawable) = apply { image(spannable, placeholder, drawable) }

        fun get(): Spannable = spannable
    }

    private class TypefaceSpan(private val typeface: Typeface) : MetricAffectingSpan() {
        override fun updateDrawState(paint: TextPaint) {
            paint.typeface = typeface
        }

        override fun updateMeasureState(paint: TextPaint) {
            paint.typeface = typeface
        }
    }
}
