/*
 * An open text view that applies a font named in its XML attributes through TypefaceHelper when
 * inflated; subclasses inherit this, while construction from a bare context leaves the typeface
 * unchanged.
 */
package com.dorteza.android.views

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.dorteza.android.R
import com.dorteza.android.helpers.TypefaceHelper

open class DortezaTextView : TextView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        attrs?.let { applyTypeface(context, attrs) }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) { attrs?.let { applyTypeface(context, attrs) }
    }

    private fun applyTypeface(
        context: Context,
        attrs: AttributeSet
    ) {
        // Recycling in finally releases the array whether or not applying the font fails, and
        // failures are only printed.
        val array = context.obtainStyledAttributes(attrs, R.styleable.DortezaTextView)
        try {
            val typefaceStr = array.getString(R.styleable.DortezaTextView_text_view_font)
            // A missing or empty attribute leaves the system typeface untouched.
            if (!typefaceStr.isNullOrEmpty()) {
                TypefaceHelper.applyTypeface(typefaceStr, this)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        } finally {
            array.recycle()
        }
    }
}
