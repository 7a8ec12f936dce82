/*
 * A button that reads a font name from its XML attributes at inflation and passes it to
 * TypefaceHelper; the context-only constructor skips this, so buttons created in code keep the
 * default typeface.
 */
package com.dorteza.android.views

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import com.dorteza.android.R
import com.dorteza.android.helpers.TypefaceHelper

class DortezaButton : Button {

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
        // The styled-attribute array must be recycled, so the finally block does it even when
        // reading or applying the font throws.
        val array = context.obtainStyledAttributes(attrs, R.styleable.DortezaButton)
        try {
            val typefaceStr = array.getString(R.styleable.DortezaButton_button_font)
            // A null or empty value means the attribute was absent, so the default typeface stays.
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
