/*
 * Base DialogFragment that builds an AlertDialog from a shared themed layout. Subclasses supply a
 * title and a child view, and onCreateDialog places the child in the layout's childContent frame.
 * The positive, negative and neutral buttons are driven by stored flags, texts and listeners.
 * Setters called before the dialog exists are applied later by configRootView, while those called
 * afterwards act on the live buttons at once. When isShouldInjectsPresenters returns true, Moxy's
 * MvpDelegate receives the fragment's lifecycle events. The snackbar helpers forward to the host
 * BaseActivity.
 */
package normeto.plus.base.dialogs

import android.app.Dialog
import android.os.Bundle
import android.text.Spannable
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.arellomobile.mvp.MvpDelegate
import com.dorteza.android.helpers.TypefaceHelper
import normeto.plus.R
import normeto.plus.base.activities.BaseActivity
import utils.KeyboardUtil

abstract class BaseDialogFragment : DialogFragment() {
    /**
     * One theme is used both for AlertDialog.Builder and for the ContextThemeWrapper in inflate,
     * so inflated views and the dialog share styling.
     */
    private val STYLE = R.style.OrangeAlertDialogStyle
    /**
     * Both views are null until onCreateDialog runs, and afterwards they hold the views it last
     * assigned.
     */
    var rootView: View? = null
        private set
    var childView: View? = null
        private set
    /**
     * configRootView fills in these button references. Before that they are null, so the show,
     * hide and text setters only record state in the fields below.
     */
    private var buttonsLayout: View? = null
    private var positiveButton: Button? = null
    private var negativeButton: Button? = null
    private var neutralButton: Button? = null
    /**
     * All three flags start false, so a subclass shows no buttons until it calls a show method.
     */
    private var isPositiveButtonVisible = false
    private var isNegativeButtonVisible = false
    private var isNeutralButtonVisible = false
    /**
     * Listeners and texts are kept here so that values set before onCreateDialog are applied when
     * configRootView runs.
     */
    private var positiveClickListener: View.OnClickListener? = null
    private var negativeClickListener: View.OnClickListener? = null
    private var neutralClickListener: View.OnClickListener? = null
    private var positiveButtonTxt: CharSequence? = null
    private var negativeButtonTxt: CharSequence? = null
    private var neutralButtonTxt: CharSequence? = null

    /**
     * The delegate is created lazily, so a fragment that returns false from
     * isShouldInjectsPresenters never builds one.
     */
    private val mvpDelegate: MvpDelegate<BaseDialogFragment> by lazy { MvpDelegate(this) }

    /**
     * Throws when the fragment has no activity or when the host is not a BaseActivity.
     */
    protected val baseActivity: BaseActivity get() = activity as BaseActivity
    /**
     * The !! throws if this is read while the fragment is detached; inflate relies on it.
     */
    private val _layoutInflater: LayoutInflater get() = activity!!.layoutInflater

    private var keyboardUtil: KeyboardUtil? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tryUseMoxy { mvpDelegate.onCreate(savedInstanceState) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        tryUseMoxy { mvpDelegate.onSaveInstanceState(outState) }
    }

    override fun onStart() {
        super.onStart()
        // Presenters are attached to views only between onStart and onStop.
        tryUseMoxy { mvpDelegate.onAttach() }
    }

    override fun onStop() {
        super.onStop()
        tryUseMoxy { mvpDelegate.onDetach() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The delegate is destroyed only when the fragment is being removed or its activity is
        // finishing. A view destroyed for any other reason, such as a configuration change, leaves
        // it alone.
        if (isRemoving || activity?.isFinishing == true) {
            tryUseMoxy { mvpDelegate.onDestroy() }
        }
    }

    // Moxy lifecycle calls run only for dialogs that inject presenters
    private fun tryUseMoxy(callback: () -> Unit) {
        if (isShouldInjectsPresenters()) {
            callback.invoke()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        keyboardUtil = KeyboardUtil(baseActivity)
        // The root view has to exist before configRootView runs, because that method looks the
        // buttons up inside it.
        val rootView = inflate(R.layout.material_dialog_layouts)
        val childView = createChildView()
        this.rootView = rootView
        this.childView = childView
        // Taps on the empty parts of the dialog call tryHideKeyboard on the helper created above.
        rootView.setOnClickListener {
            keyboardUtil?.tryHideKeyboard()
        }
        childView.setOnClickListener {
            keyboardUtil?.tryHideKeyboard()
        }
        val childContainer: FrameLayout = rootView.findViewById(R.id.childContent)
        childContainer.addView(childView)
        val b = AlertDialog.Builder(activity!!, STYLE)
        b.setView(rootView)
        // A null title means no custom title view is set.
        val title = getTitle()
        if (title != null) {
            val titleView = inflate(R.layout.material_dialog_title)
            val titleTV: TextView = titleView.findViewById(R.id.title)
            applyTypeface(titleTV)
            titleTV.text = title
            b.setCustomTitle(titleView)
        }
        // configRootView applies the stored texts, listeners and visibility to the buttons. The
        // hook that follows then receives the child view, which is already placed in its
        // container.
        configRootView(rootView)
        onDialogViewCreated(childView)
        return b.create()
    }

    private fun configRootView(rootView: View) {
        buttonsLayout = rootView.findViewById(R.id.buttonsLayout)
        val btnPositive: Button = rootView.findViewById(R.id.positiveButton)
        val btnNegative: Button = rootView.findViewById(R.id.negativeButton)
        val btnNeutral: Button = rootView.findViewById(R.id.neutralButton)
        positiveButton = btnPositive
        negativeButton = btnNegative
        neutralButton = btnNeutral
        // A null stored listener yields a null wrapper, which clears any click handler on that
        // button.
        btnPositive.setOnClickListener(positiveClickListener?.let { PositiveClickListenerWrapper(it) })
        btnNegative.setOnClickListener(negativeClickListener?.let { NegativeClickListenerWrapper(it) })
        btnNeutral.setOnClickListener(neutralClickListener?.let { NeutralClickListenerWrapper(it) })
        setButtonTxt(btnPositive, positiveButtonTxt)
        setButtonTxt(btnNegative, negativeButtonTxt)
        setButtonTxt(btnNeutral, neutralButtonTxt)
        applyTypeface(btnPositive, btnNegative, btnNeutral)
        // Visibility is applied only here because the button references did not exist earlier.
        invalidateButtonsVisibility()
    }

    /**
     * Empty by default, so the title keeps the theme's typeface.
     */
    protected open fun applyTypeface(title: TextView) {
    }

    protected open fun applyTypeface(btnPositive: Button, btnNegative: Button, btnNeutral: Button) {
        // Passes a font asset path to TypefaceHelper for all three buttons; subclasses can
        // override this to change the font or skip it.
        TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Regular.ttf", btnPositive, btnNeutral, btnNegative)
    }

    /**
     * Each show or hide method updates its flag and re-applies visibility. Before the dialog is
     * created, only the flag changes.
     */
    open fun showPositiveButton() {
        isPositiveButtonVisible = true
        invalidateButtonsVisibility()
    }

    open fun showNegativeButton() {
        isNegativeButtonVisible = true
        invalidateButtonsVisibility()
    }

    open fun showNeutralButton() {
        isNeutralButtonVisible = true
        invalidateButtonsVisibility()
    }

    open fun hidePositiveButton() {
        isPositiveButtonVisible = false
        invalidateButtonsVisibility()
    }

    open fun hideNegativeButton() {
        isNegativeButtonVisible = false
        invalidateButtonsVisibility()
    }

    open fun hideNeutralButton() {
        isNeutralButtonVisible = false
        invalidateButtonsVisibility()
    }

    open fun hideButtons() {
        isPositiveButtonVisible = false
        isNegativeButtonVisible = false
        isNeutralButtonVisible = false
        invalidateButtonsVisibility()
    }

    /**
     * For example, if only the positive flag is true, the layout and the positive button become
     * VISIBLE and the other two buttons GONE. If all flags are false, only the whole layout is
     * hidden, and the button visibilities stay as they were.
     */
    private fun invalidateButtonsVisibility() {
        if (!isPositiveButtonVisible && !isNegativeButtonVisible && !isNeutralButtonVisible) {
            buttonsLayout?.visibility = View.GONE
        } else {
            buttonsLayout?.visibility = View.VISIBLE
            positiveButton?.visibility = if (isPositiveButtonVisible) View.VISIBLE else View.GONE
            negativeButton?.visibility = if (isNegativeButtonVisible) View.VISIBLE else View.GONE
            neutralButton?.visibility = if (isNeutralButtonVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * The listener is stored for configRootView and applied at once if the button already exists;
     * null removes the handler.
     */
    fun setPositiveClickListener(listener: View.OnClickListener?) {
        positiveClickListener = listener
        positiveButton?.setOnClickListener(listener?.let { PositiveClickListenerWrapper(it) })
    }

    fun setNegativeClickListener(listener: View.OnClickListener?) {
        negativeClickListener = listener
        negativeButton?.setOnClickListener(listener?.let { NegativeClickListenerWrapper(it) })
    }

    fun setNeutralClickListener(listener: View.OnClickListener?) {
        neutralClickListener = listener
        neutralButton?.setOnClickListener(listener?.let { NeutralClickListenerWrapper(it) })
    }

    private inner class PositiveClickListenerWrapper(
            listener: View.OnClickListener
    ) : OnClickListenerWrapper(listener)

    private inner class NegativeClickListenerWrapper(
            listener: View.OnClickListener
    ) : OnClickListenerWrapper(listener)

    private inner class NeutralClickListenerWrapper(
            listener: View.OnClickListener
    ) : OnClickListenerWrapper(listener)

    /**
     * Forwards each click unchanged to the wrapped listener. The three subclasses only give each
     * button its own wrapper type.
     */
    private open inner class OnClickListenerWrapper(
            private val listener: View.OnClickListener
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            listener.onClick(v)
        }
    }

    /**
     * getString needs the fragment to be attached to a context.
     */
    fun setPositiveButtonText(res: Int) = setPositiveButtonText(getString(res))
    fun setNegativeButtonText(res: Int) = setNegativeButtonText(getString(res))
    fun setNeutralButtonText(res: Int) = setNeutralButtonText(getString(res))

    /**
     * A null text is stored, but setButtonTxt skips it, so the button keeps whatever text it
     * already shows.
     */
    fun setPositiveButtonText(txt: CharSequence?) {
        positiveButtonTxt = txt
        setButtonTxt(positiveButton, txt)
    }

    fun setNegativeButtonText(txt: CharSequence?) {
        negativeButtonTxt = txt
        setButtonTxt(negativeButton, txt)
    }

    fun setNeutralButtonText(txt: CharSequence?) {
        neutralButtonTxt = txt
        setButtonTxt(neutralButton, txt)
    }

    /**
     * Uses BaseActivity.SNACKBAR_TIMEOUT and discards the result.
     */
    fun showSnackbar(res: Int) {
        showSnackbar(res, BaseActivity.SNACKBAR_TIMEOUT)
    }

    /**
     * Returns whatever the host activity's showSnackbar returns.
     */
    fun showSnackbar(msg: CharSequence, time: Long): Boolean =
            (activity as BaseActivity).showSnackbar(msg, time)

    fun showSnackbar(res: Int, timeout: Long): Boolean =
            (activity as BaseActivity).showSnackbar(getString(res), timeout)

    fun showSnackbar(res: Int, timeout: Long, action: CharSequence, listener: View.OnClickListener): Boolean =
            (activity as BaseActivity).showSnackbar(getString(res), timeout, action, listener)

    /**
     * Does nothing if either argument is null. Spannable text is set with the SPANNABLE buffer
     * type so that its spans stay changeable.
     */
    private fun setButtonTxt(btn: Button?, txt: CharSequence?) {
        txt?.let {
            btn?.let {
                if (txt is Spannable) {
                    btn.setText(txt, TextView.BufferType.SPANNABLE)
                } else {
                    btn.text = txt
                }
            }
        }
    }

    /**
     * Resources.getIdentifier returns 0 when no matching resource exists.
     */
    protected fun getIdentifier(name: String, defType: String, defPackage: String) = resources.getIdentifier(name, defType, defPackage)

    /**
     * JvmOverloads gives Java callers a one-argument form with no parent.
     */
    @JvmOverloads
    protected fun inflate(res: Int, vg: ViewGroup? = null): View {
        // With a non-null vg, View.inflate attaches the new view to vg and returns vg rather than
        // the new view.
        val context = ContextThemeWrapper(_layoutInflater.context, STYLE)
        return View.inflate(context, res, vg)
    }

    /**
     * Defaults to false, so none of the Moxy lifecycle calls run.
     */
    protected open fun isShouldInjectsPresenters() = false

    /**
     * Return null for a dialog without a title.
     */
    protected abstract fun getTitle(): CharSequence?

    protected abstract fun createChildView(): View

    /**
     * Called once per onCreateDialog with the child view, after the buttons are configured.
     */
    protected open fun onDialogViewCreated(rootView: View) {
    }
}
