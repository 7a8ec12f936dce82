/*
 * Stacks an icon, a message and an action button vertically, centred in a FrameLayout parent and
 * within itself; callers fill in the exposed child views.
 */
package com.dorteza.android.views

import android.content.Context
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

open class DefaultStubView(context: Context) : LinearLayout(context) {
    val messageTextView: TextView = TextView(context)
    var iconImageView: ImageView = ImageView(context)
    var actionButton: Button = Button(context)

    init {
        this.orientation = LinearLayout.VERTICAL
        // Wrapping content lets the centre gravity place the whole block in the middle of its
        // parent.
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        }
        setHorizontalGravity(Gravity.CENTER)
        setVerticalGravity(Gravity.CENTER)

        // The addView order fixes the top-to-bottom order: icon, message, button.
        addView(iconImageView)
        addView(messageTextView)
        addView(actionButton)
    }
}
