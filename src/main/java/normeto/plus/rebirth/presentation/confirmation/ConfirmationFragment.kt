/*
 * Base screen that shows a bundled HTML document in a WebView under a toolbar, with an
 * accent-colored confirm button. Subclasses supply the title, subtitle, asset path and button
 * text, and onViewCreated reads each of these once. A null button text means the document is
 * already accepted, which gives a dimmed, disabled button. Tapping the active button calls
 * onConfirm, and subclasses then call changeToConfirmed. onDestroyView tears down the WebView and
 * cancels coroutine jobs.
 */
package normeto.plus.rebirth.presentation.confirmation

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button

import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment

import com.torbelia.scout.tools.RippleDrawableFactory

import normeto.plus.R
import normeto.plus.coroutines.MainCoroutineScope
import normeto.plus.coroutines.implementation
import normeto.plus.rebirth.presentation.shop.Colors
import normeto.plus.rebirth.presentation.shop.darker

/**
 * The coroutine scope is bound to this fragment's lifecycle at construction, and its jobs are also
 * cancelled in onDestroyView.
 */
abstract class ConfirmationFragment : Fragment(), MainCoroutineScope by implementation(TAG) {
    init {
        attachCoroutineScopeToLifecycle(this)
    }

    abstract fun getToolbarTitle(): String
    abstract fun getToolbarSubtitle(): String?
    abstract fun getHtmlFilePath(): String
    /**
     * Returning null marks the document as already accepted; non-null text becomes the label of an
     * active button.
     */
    abstract fun getConfirmButtonText(): CharSequence?

    abstract fun onConfirm()

    /**
     * Inflates without a parent, and activity!! requires the fragment to be attached at this
     * point.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = View.inflate(activity!!, R.layout.frg_confirmation, null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setting the status bar color needs API 21 or later, so older devices keep their default
        // color.
        if (Build.VERSION.SDK_INT >= 21) {
            activity?.window?.statusBarColor = Colors[R.color.primary_dark].darker(0.20f)
        }

        view.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).setBackgroundColor(Colors[R.color.primary_dark])
        view.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).apply {
            title = getToolbarTitle()
            subtitle = getToolbarSubtitle()
        }
        view.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).apply {
            setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
            setNavigationOnClickListener {
                activity?.onBackPressed()
            }
        }

        getConfirmButtonText().let { confirmText ->
            view.findViewById<Button>(R.id.confirm_button).apply {
                val backgroundColor = ResourcesCompat.getColor(this@ConfirmationFragment.resources, R.color.accent, activity!!.theme)
                // White with alpha (0.5 * 256).toInt() = 128, about half opacity, used for the
                // ripple layered over the solid accent color.
                val effectColor = ColorUtils.setAlphaComponent(Color.WHITE, (0.5f * 256).toInt())

                // Button background
                ViewCompat.setBackground(
                        this,
                        LayerDrawable(
                                arrayOf(ColorDrawable(backgroundColor), RippleDrawableFactory.get(effectColor))
                        )
                )

                // Text
                if (null != confirmText) {
                    text = confirmText
                    view.findViewById<Button>(R.id.confirm_button).setOnClickListener {
                        onConfirm()
                    }
                } else {
                    // Already-accepted state: the button is dimmed to 30% and disabled, and no
                    // click listener is set, so onConfirm cannot fire.
                    alpha = 0.3f
                    isEnabled = false
                    text = getString(R.string.dlg_confirmation_action_accepted)
                }
            }
        }

        view.findViewById<WebView>(R.id.web_view).apply {
            settings.javaScriptEnabled = true
            settings.javaScriptCanOpenWindowsAutomatically = true
        }.loadUrl("file:///android_asset/${getHtmlFilePath()}")
    }

    /**
     * Uses view!!, so call it only while the view exists, between onViewCreated and onDestroyView.
     */
    protected fun changeToConfirmed() {
        view!!.findViewById<Button>(R.id.confirm_button).apply {
            isEnabled = false
            text = getString(R.string.dlg_confirmation_action_accepted)
        }
    }

    override fun onDestroyView() {
        // The WebView is stopped, its scripting turned off and then destroyed before super runs,
        // while view is still non-null.
        view!!.findViewById<WebView>(R.id.web_view).apply {
            stopLoading()
            pauseTimers()
            settings.javaScriptEnabled = false
            settings.javaScriptCanOpenWindowsAutomatically = false
            destroy()
        }
        cancelJobs()
        super.onDestroyView()
    }

    companion object {
        private const val TAG = "ConfirmationFragment"
    }
}
