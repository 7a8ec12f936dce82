package com.dorteza.android.common.activities

import android.graphics.Rect
import android.view.MotionEvent
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import utils.KeyboardUtil

/**
 * base activity that hides the soft keyboard on a touch outside the focused field, while its
 * callback asks for it
 */
abstract class KeyboardActivity : AppCompatActivity() {

    interface TouchKeyboardCallback {
        fun isShouldHideKeyboard(): Boolean
    }

    private var touchKeyboardCallback: TouchKeyboardCallback? = null

    /**
     * Null turns hiding off.
     */
    fun setTouchKeyboardCallback(callback: TouchKeyboardCallback?) {
        touchKeyboardCallback = callback
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN && touchKeyboardCallback?.isShouldHideKeyboard() == true) {
            val focused = currentFocus
            if (focused is EditText) {
                val rect = Rect()
                focused.getGlobalVisibleRect(rect)
                if (!rect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    KeyboardUtil(this).tryHideKeyboard()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
