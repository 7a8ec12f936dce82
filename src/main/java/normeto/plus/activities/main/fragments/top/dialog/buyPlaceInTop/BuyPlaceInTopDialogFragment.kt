/*
 * Shows a dialog where the user pages through top prices one at a time and submits the one shown.
 * Prices arrive through updatePrices. Each call drops the old iterator, holder and arrow buttons,
 * then builds either an empty view or a paged view, which animatedSwapView fades into the frame
 * made by createContentView. While the dialog is started, two coroutines read the view model's
 * channels. Progress values switch between the loading and content layouts together with the
 * dialog buttons, and one value on the finish channel dismisses the dialog. The positive button
 * sends the current price id to the view model.
 */
package normeto.plus.activities.main.fragments.top.dialog.buyPlaceInTop

import android.animation.Animator
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle

import com.arellomobile.mvp.presenter.InjectPresenter
import com.dorteza.android.helpers.TypefaceHelper
import com.prinevo.neutrinosdk.server.workers.top.data.TopPrice

import kotlinx.coroutines.channels.consume
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch

import normeto.plus.R
import normeto.plus.base.dialogs.BaseRequestDialogFragment
import normeto.plus.coroutines.MainCoroutineScope
import normeto.plus.coroutines.implementation
import normeto.plus.utils.ToastHelper

import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.scope.getViewModel
import org.koin.core.scope.Scope

import utils.ListBreakIterator

class BuyPlaceInTopDialogFragment :
    BaseRequestDialogFragment(),
    PricesView,
    MainCoroutineScope by implementation(TAG) {

    /**
     * Records which content view was built last; it is NONE until the first updatePrices call.
     */
    private enum class ViewType {
        EMPTY,
        CONTENT,
        NONE
    }

    /**
     * Follows the last value from the progress channel. LOADING makes animatedSwapView swap
     * without animation and keeps updatePrices from showing the positive button.
     */
    private enum class ViewState {
        CONTENT,
        LOADING
    }

    override fun getTitle(): CharSequence? = null

    var containerFrameLayout: FrameLayout? = null

    private var viewType: ViewType = ViewType.NONE
    private var viewState: ViewState = ViewState.CONTENT

    /**
     * Null when Koin has no scope with this id, in which case onStart starts no channel
     * collectors.
     */
    private val scope: Scope? by lazy {
        getKoin().getScopeOrNull("user_scope")
    }

    /**
     * Resolved from the user scope on first use, with this fragment as the view model owner.
     */
    private val viewModel: EnterTopViewModel by lazy {
        scope!!.getViewModel(owner = { ViewModelOwner.from(this) }, clazz = EnterTopViewModel::class)
    }


    private var viewHolder: PriceViewHolder? = null
    /**
     * Null before any non-empty price list arrives and after an empty one. In that state the
     * positive click shows a tester toast and sends nothing.
     */
    private var pricesIterator: ListBreakIterator<out TopPrice>? = null
    private var leftImageButton: ImageButton? = null
    private var rightImageButton: ImageButton? = null

    @InjectPresenter
    lateinit var pricesPresenter: PricesPresenter

    /**
     * Binds the delegated coroutine scope to this fragment's lifecycle at construction, before
     * onStart launches any job.
     */
    init {
        attachCoroutineScopeToLifecycle(this)
    }


    /**
     * Keeps the inner frame that animatedSwapView fills, so content views are swapped inside it
     * and not in place of the whole content view.
     */
    override fun createContentView(): View = inflate(R.layout.dialog_buy_place_in_top_content_container).also {
        containerFrameLayout = it.findViewById<View>(R.id.contentContainerFrameLayout) as FrameLayout
    }

    /**
     * Each arrow click moves the iterator one step and refills the holder. Both arrows are then
     * checked again, because one move can enable one arrow and disable the other.
     */
    private fun createPricesContent(prices: List<TopPrice>): View = inflate(R.layout.dialog_buy_place_in_top_content).apply {
        // creating view
        viewType = ViewType.CONTENT
        pricesIterator = ListBreakIterator(prices)
        viewHolder = PriceViewHolder(
            activity!!.theme,
            this
        )
        leftImageButton = this.findViewById<View>(R.id.leftImageButton) as ImageButton
        leftImageButton!!.setOnClickListener {
            if (pricesIterator!!.hasPrevious()) {
                pricesIterator!!.previous()
                updatePrice()
            }
            checkLeftButtonState()
            checkRightButtonState()
        }

        rightImageButton = this.findViewById<View>(R.id.rightImageButton) as ImageButton
        rightImageButton!!.setOnClickListener {
            if (pricesIterator!!.hasNext()) {
                pricesIterator!!.next()
                updatePrice()
            }
            checkRightButtonState()
            checkLeftButtonState()
        }
        // load first view
        checkLeftButtonState()
        checkRightButtonState()
        updatePrice()
    }

    /**
     * Shows the current price with a 1-based index. For example, position 0 in a list of 3 prices
     * is filled as 1 and 3.
     */
    private fun updatePrice() {
        viewHolder!!.fill(
            pricesIterator!!.get(),
            pricesIterator!!.position + 1,
            pricesIterator!!.count
        )
    }

    /**
     * Changes the icon and enabled flags only when they differ from what hasPrevious implies. With
     * no iterator the null-checked calls take the disabling branch, and with no button they do
     * nothing.
     */
    private fun checkLeftButtonState() {
        // left button state
        if (pricesIterator?.hasPrevious() == true) {
            if (leftImageButton?.isEnabled == false) {
                leftImageButton?.setImageResource(LEFT_BUTTON_ACTIVE_ICON_RES)
                leftImageButton?.isEnabled = true
                leftImageButton?.isClickable = true
            }
        } else {
            if (leftImageButton?.isEnabled == true) {
                leftImageButton?.setImageResource(LEFT_BUTTON_PASSIVE_ICON_RES)
                leftImageButton?.isEnabled = false
                leftImageButton?.isClickable = false
            }
        }
    }

    /**
     * Follows the same rule for the right arrow against hasNext. Because it uses !!, it must run
     * only after createPricesContent has set the iterator and the button.
     */
    private fun checkRightButtonState() {
        // right button state
        if (pricesIterator!!.hasNext()) {
            if (!rightImageButton!!.isEnabled) {
                rightImageButton!!.setImageResource(RIGHT_BUTTON_ACTIVE_ICON_RES)
                rightImageButton!!.isEnabled = true
                rightImageButton!!.isClickable = true
            }
        } else {
            if (rightImageButton!!.isEnabled) {
                rightImageButton!!.setImageResource(RIGHT_BUTTON_PASSIVE_ICON_RES)
                rightImageButton!!.isEnabled = false
                rightImageButton!!.isClickable = false
            }
        }
    }

    private fun createEmptyContent(): View = inflate(R.layout.dialog_buy_place_in_top_empty_content).also {
        viewType = ViewType.EMPTY
        TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Regular.ttf", it)
    }


    /**
     * Collectors are launched on every onStart and cancelled on ON_STOP, so a stop and start cycle
     * gets fresh collectors instead of duplicates.
     */
    override fun onStart() {
        super.onStart()
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        // coordinator (loading / content)
        if (scope != null) {
            launch {
                viewModel.binder.progressChannel.consumeEach {
                    // True means a request is running: the loading layout is shown and both
                    // buttons are hidden until a false value restores the content and the buttons.
                    if (it) {
                        showLoadingLayout()
                        viewState = ViewState.LOADING
                        hidePositiveButton()
                        hideNegativeButton()
                    } else {
                        showContentLayout()
                        viewState = ViewState.CONTENT
                        showPositiveButton()
                        showNegativeButton()
                    }
                }
            }.cancelOn(Lifecycle.Event.ON_STOP)
            launch {
                // Waits for exactly one value. consume then cancels the channel, and the dialog is
                // dismissed.
                viewModel.binder.finishChannel.consume { receive() }
                dismiss()
            }.cancelOn(Lifecycle.Event.ON_STOP)
        }
    }

    override fun onDialogViewCreated(rootView: View) {
        super.onDialogViewCreated(rootView)

        setPositiveButtonText(R.string.ok)
        // Sends the id of the price shown now. Nothing is sent when there is no iterator or no
        // current price.
        setPositiveClickListener {
            if(pricesIterator == null){
                ToastHelper.showTesterToast("лох: pricesIterator == null!")
                return@setPositiveClickListener
            }
            viewModel.enterTop(pricesIterator?.get()?.id ?: return@setPositiveClickListener)
        }

        setNegativeButtonText(R.string.cancel)
        setNegativeClickListener {
            dismiss()
        }

        // Only the negative button is shown here. The positive one appears from updatePrices or
        // when loading ends.
        showNegativeButton()
    }

    override fun updatePrices(prices: List<TopPrice>?) {
        // The old references are cleared first, so after an empty list nothing points into the
        // removed paged view.
        viewHolder = null
        pricesIterator = null
        rightImageButton = null
        leftImageButton = null
        when {
            // Null and empty lists both lead to the empty view.
            prices.isNullOrEmpty() -> {
                animatedSwapView(createEmptyContent())
                viewType = ViewType.EMPTY
            }

            else -> {
                animatedSwapView(createPricesContent(prices))
                // While loading, the positive button stays hidden. The progress collector shows it
                // once loading ends.
                if (viewState == ViewState.CONTENT) {
                    showPositiveButton()
                }
                viewType = ViewType.CONTENT
            }
        }
    }

    /**
     * With no child the view is simply added. With one child, the old view fades out over 500 ms
     * while the new one fades in. While loading, or with more than one child, the container is
     * replaced at once.
     */
    private fun animatedSwapView(newView: View) {
        if (viewState != ViewState.CONTENT) {
            containerFrameLayout!!.removeAllViews()
            containerFrameLayout!!.addView(newView)
        } else {
            val childCount = containerFrameLayout!!.childCount
            if (childCount == 0) {
                containerFrameLayout!!.addView(newView)
            } else if (childCount == 1) {
                // Starts transparent and GONE, so it takes no layout space until the fade begins.
                newView.alpha = 0f
                newView.visibility = View.GONE
                containerFrameLayout!!.addView(newView)

                val oldView = containerFrameLayout!!.getChildAt(0)

                oldView.animate().alpha(0f).setDuration(ANIMATION_DURATION_MILLIS)
                    .setInterpolator(LinearInterpolator()).setListener(
                        object : Animator.AnimatorListener {
                            override fun onAnimationStart(animator: Animator) {
                                newView.visibility = View.VISIBLE
                                newView.animate().setDuration(ANIMATION_DURATION_MILLIS)
                                    .setInterpolator(
                                        LinearInterpolator()
                                    ).alpha(1f).start()
                            }

                            override fun onAnimationEnd(animator: Animator) {
                                containerFrameLayout!!.removeView(oldView)
                            }

                            // Removing the old view on cancel as well keeps the container at one
                            // child; two children would make the next swap skip the animation.
                            override fun onAnimationCancel(animator: Animator) {
                                containerFrameLayout!!.removeView(oldView)
                            }

                            override fun onAnimationRepeat(animator: Animator) {
                                // no use
                            }
                        }).start()
            } else {
                containerFrameLayout!!.removeAllViews()
                containerFrameLayout!!.addView(newView)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels jobs still running, then the coroutine scope itself, when the fragment is
        // destroyed.
        cancelJobs()
        cancelScope()
    }

    override fun isShouldInjectsPresenters() = true

    companion object {

        private const val TAG = "BuyPlaceInTopDialogFragment"
        private const val ANIMATION_DURATION_MILLIS = 500L
        private var LEFT_BUTTON_ACTIVE_ICON_RES = R.drawable.ic_keyboard_arrow_left_accent_36dp
        private var LEFT_BUTTON_PASSIVE_ICON_RES = R.drawable.ic_keyboard_arrow_left_grey_300_36dp
        private var RIGHT_BUTTON_ACTIVE_ICON_RES = R.drawable.ic_keyboard_arrow_right_accent_36dp
        private var RIGHT_BUTTON_PASSIVE_ICON_RES =
            R.drawable.ic_keyboard_arrow_right_grey_30_36dp
    }
}
