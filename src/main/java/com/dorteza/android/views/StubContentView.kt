/*
 * Hosts one content view and swaps it for a placeholder stub on demand, with only one of the two
 * attached at a time. showStub builds a fresh stub from stubFactory and replaces the content;
 * showContent puts the content back and drops the stub. state records which one is shown, so
 * repeated calls do nothing.
 */
package com.dorteza.android.views

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

class StubContentView(context: Context, private val contentView: View) :
    FrameLayout(context) {

    var state: Int = STATE_CONTENT
        private set

    /**
     * Replace this before calling showStub; the default makes a large black all-caps "empty"
     * label. A change made while the stub is showing only takes effect on the next switch to the
     * stub.
     */
    var stubFactory: StubFactory =
        object : StubFactory {
            override fun createStub(context: Context): View {
                return TextView(context).apply {
                    isAllCaps = true
                    setTextColor(Color.BLACK)
                    text = "empty"
                    textSize = 64f
                    gravity = Gravity.CENTER
                }
            }
        }

    private var stubView: View? = null

    init {
        addView(contentView)
    }

    fun showStub() {
        if (state != STATE_STUB) {
            state = STATE_STUB
            stubView = stubFactory.createStub(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                ).apply {
                    gravity = Gravity.CENTER
                }
            }
            swap(
                outView = contentView,
                inView = stubView!!
            )
        }
    }

    fun showContent() {
        if (state != STATE_CONTENT) {
            state = STATE_CONTENT
            // stubView is non-null here because state can only leave STATE_CONTENT through
            // showStub, which sets it.
            swap(outView = stubView!!, inView = contentView)
            stubView = null
        }
    }

    private fun swap(outView: View, inView: View) {
        outView.visibility = View.GONE
        removeAllViews()
        inView.visibility = View.VISIBLE
        addView(inView)
    }

    interface StubFactory {
        fun createStub(context: Context) : View
    }

    companion object {
        const val STATE_STUB: Int = 0
        const val STATE_CONTENT: Int = 1
    }
}
