/*
 * Stub view that shows a lemur image and styles the message and action button of DefaultStubView,
 * all inside init. Sizes are given in dp and turned into pixels with the display density. For
 * example, a density of 2.0 gives a 32 px padding, a 12 px small padding and a 600 px maximum
 * width.
 */
package normeto.plus.base.views

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import com.dorteza.android.ContextProvider
import com.dorteza.android.helpers.TypefaceHelper
import com.dorteza.android.views.DefaultStubView
import normeto.plus.R
import normeto.plus.base.Colors
import utils.AttrsUtils

class LemurStub(context: Context) : DefaultStubView(context) {
    init {
        iconImageView.setImageResource(R.mipmap.lemur_200dp)

        // Density is read from ContextProvider.context, not from the context passed to the
        // constructor.
        val density = ContextProvider.context.getResources().getDisplayMetrics().density
        val smallPadding = (6 * density).toInt()
        val padding = (16 * density).toInt()
        val maxWidth = (300 * density).toInt()

        // The float overload of setTextSize takes scaled pixels (sp).
        messageTextView.textSize = 14f
        // The message and the button share one maximum width, which keeps them lined up on wide
        // screens.
        messageTextView.maxWidth = maxWidth
        messageTextView.gravity = Gravity.CENTER
        messageTextView.setPadding(padding, padding, padding, padding)
        messageTextView.setTextColor(Colors.primaryDark)
        messageTextView.typeface = TypefaceHelper.getTypeface("RobotoTTF/Roboto-Regular.ttf")

        actionButton.typeface = TypefaceHelper.getTypeface("RobotoTTF/Roboto-Medium.ttf")

        actionButton.maxWidth = maxWidth

        // Changes the button's existing layout params in place, so they must already be set.
        actionButton.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        actionButton.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

        actionButton.setPadding(padding, smallPadding, padding, smallPadding)
        actionButton.setTextColor(Colors.accent)
        // The background is looked up through AttrsUtils from the selectableItemBackground
        // attribute under ThemeOverlay.AppCompat.Light.
        actionButton.setBackgroundResource(
            AttrsUtils.getResourceId(context,
                R.style.ThemeOverlay_AppCompat_Light,
                R.attr.selectableItemBackground
            )
        )
    }
}
