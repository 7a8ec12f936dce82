package com.dorteza.android.common.activities

import android.animation.Animator
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.dorteza.android.common.ViewContext
import utils.UIThread
import com.google.android.material.R
import com.google.android.material.snackbar.Snackbar

import java.lang.ref.WeakReference

abstract class ViewActivity : KeyboardActivity() {

	val handler: Handler by lazy {
		Handler(Looper.getMainLooper())
	}

	val viewContext: ViewContext
		get() = createViewContext(this)

	private var screenState: Int = SCREEN_STATE_CONTENT

	val snackbarProperties: SnackbarProperties = SnackbarProperties()
	private var snackbar: Snackbar? = null

	private var coordinatorLayout: CoordinatorLayout? = null

	private var contentLayoutWrapper: FrameLayout? = null
	private var preloadingLayout: View? = null

	fun setStatusBarColor(color19: Int, color21: Int) {}
	fun setStatusBarColorRes(color19: Int, color21: Int) {}


	protected fun setCoordinatorLayout(coordinatorLayout: CoordinatorLayout) {
		this.coordinatorLayout = coordinatorLayout
	}

	/**
	 * @param msgId ID строкового ресурса с сообщением для показа
	 * @param timeout Таймаут в мс, по окончании которого snackbar автоматически потушится.
	 * @return false - если snackbar не удалось показать (например, нет текущего корневого layout'а),
	 * иначе - true
	 */
	@JvmOverloads
	fun showSnackbar(msgId: Int, timeout: Long = DEFAULT_SNACKBAR_TIMEOUT_MILLIS): Boolean {
		return showSnackbar(getString(msgId), timeout)
	}

	/**
	 * @param msg Строка с сообщением для показа
	 * @param timeout Таймаут в мс, по окончании которого snackbar автоматически потушится.
	 * @return false - если snackbar не удалось показать (например, нет текущего корневого layout'а),
	 * иначе - true
	 */
	@JvmOverloads
	fun showSnackbar(msg: CharSequence, timeout: Long = DEFAULT_SNACKBAR_TIMEOUT_MILLIS): Boolean {
		return showSnackbar(msg, timeout, null, null)
	}

	/**
	 * @param msgId ID строкового ресурса с сообщением для показа
	 * @param timeout Таймаут в мс, по окончании которого snackbar автоматически потушится.
	 * @param btnTextId ID строкового ресурса с текстом для кнопки действия
	 * @param listener Callback, вызываемый при нажатии на кнопку
	 * @return false - если snackbar не удалось показать (например, нет текущего корневого layout'а),
	 * иначе - true
	 */
	@JvmOverloads
	fun showSnackbar(msgId: Int, timeout: Long = DEFAULT_SNACKBAR_TIMEOUT_MILLIS, btnTextId: Int, listener: View.OnClickListener): Boolean {
		return showSnackbar(getString(msgId), timeout, getString(btnTextId), listener)
	}

	/**
	 * @param msg Строка с сообщением для показа
	 * @param timeout Таймаут в мс, по окончании которого snackbar автоматически потушится.
	 * @param btnTextId ID строкового ресурса с текстом для кнопки действия
	 * @param listener Callback, вызываемый при нажатии на кнопку
	 * @return false - если snackbar не удалось показать (например, нет текущего корневого layout'а),
	 * иначе - true
	 */
	@JvmOverloads
	fun showSnackbar(msg: CharSequence, timeout: Long = DEFAULT_SNACKBAR_TIMEOUT_MILLIS, btnTextId: Int, listener: View.OnClickListener): Boolean {
		return showSnackbar(msg, timeout, getString(btnTextId), listener)
	}

	/**
	 * @param msg Строка с сообщением для показа
	 * @param timeout Таймаут в мс, по окончании которого snackbar автоматически потушится.
	 * @param btnTxt Строка с текстом для кнопки действия
	 * @param listener Callback, вызываемый при нажатии на кнопку
	 * @return false - если snackbar не удалось показать (например, нет текущего корневого layout'а),
	 * иначе - true
	 */
	fun showSnackbar(msg: CharSequence, timeout: Long, btnTxt: CharSequence?, listener: View.OnClickListener?): Boolean {
		// Any earlier snackbar is dismissed first, even when this call then returns false, so at
		// most one is tracked at a time.
		tryCancelSnackbar()

		val parent = coordinatorLayout ?: return false
		// On KitKat and later, nothing is shown while the coordinator layout is detached from a
		// parent.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && parent.parent == null) return false

		// The snackbar never hides itself; the delayed task posted below dismisses it after
		// timeout ms.
		val snackbar = Snackbar.make(parent, msg, Snackbar.LENGTH_INDEFINITE)
		var addedAction = false

		if (btnTxt != null && listener != null) {
			snackbar.setAction(btnTxt, listener)
			// Shown before the action button is looked up and styled; addedAction then keeps it
			// from being shown a second time.
			snackbar.show()
			val button = try {
				snackbar.view.findViewById<Button?>(com.google.android.material.R.id.snackbar_action)
			} catch (t: Throwable) {
				t.printStackTrace()
				null
			}

			button?. let {
				// setPadding takes raw pixels, so the 16 here is pixels, not dp.
				it.setPadding(SNACKBAR_ACTION_PADDING_LEFT, it.paddingTop, SNACKBAR_ACTION_PADDING_RIGHT, it.paddingBottom)
				it.setTextColor(snackbarProperties.actionTextColor)
				// The TextView.textSize setter takes sp units.
				it.textSize = snackbarProperties.actionTextSize
				snackbarProperties.actionTextTypeface?.also { typeface -> it.typeface = typeface }
			}

			addedAction = true
		}

		if (!addedAction) {
			snackbar.show()
		}

		val textView = try {
			snackbar.view.findViewById<TextView?>(R.id.snackbar_text)
		} catch (t: Throwable) {
			t.printStackTrace()
			null
		}

		textView?. let {
			it.setTextColor(snackbarProperties.messageTextColor)
			it.textSize = snackbarProperties.messageTextSize
			snackbarProperties.messageTextTypeface?.also { typeface -> it.typeface = typeface }
		}


		// The delayed task holds only a weak reference, so it does not keep the snackbar alive. It
		// dismisses this snackbar only, never a newer one.
		val weak = WeakReference(snackbar)
		this@ViewActivity.snackbar = snackbar

		UIThread.postDelayed(timeout) {
			weak.get()?.dismiss()
			weak.clear()
		}
		return true
	}

	fun tryCancelSnackbar() {
		snackbar?.dismiss()
		snackbar = null
	}

	override fun onDestroy() {
		super.onDestroy()

		// After this, showSnackbar returns false and the preloading/content switches return early.
		coordinatorLayout = null
	}

	fun inflate(res: Int): View = layoutInflater.inflate(res, null)

	fun inflate(res: Int, vg: ViewGroup?): View = layoutInflater.inflate(res, vg)

	fun inflate(res: Int, vg: ViewGroup?, style: Int): View = View.inflate(ContextThemeWrapper(this, style), res, vg)

	/**
	 * Переносит [coordinatorLayout] в новый [FrameLayout], который добавляется в родителя
	 * [coordinatorLayout].
	 */
	fun wrapCoordinatorLayout() {
		// если уже обернуто в этой вьюхе - ничего не делаем
		if (contentLayoutWrapper != null) return

		coordinatorLayout?. let { p ->
			val parent = p.parent
			// Without a ViewGroup parent nothing is wrapped, contentLayoutWrapper stays null, and
			// both screen switches do nothing.
			if (parent is ViewGroup) {
				parent.removeView(p)
				val wrapper = FrameLayout(this)
				val currentLayoutParams = p.layoutParams
				// The wrapper keeps only the coordinator's width and height; other layout params
				// such as margins are dropped.
				wrapper.layoutParams = if (currentLayoutParams == null) {
					FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
				} else {
					FrameLayout.LayoutParams(currentLayoutParams.width, currentLayoutParams.height)
				}

				p.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply {
					gravity = Gravity.CENTER
				}

				wrapper.addView(p)
				// The wrapper is appended as the parent's last child, not at the coordinator's
				// former index.
				parent.addView(wrapper)

				contentLayoutWrapper = wrapper
			}
		}
	}

	fun showPreloadingLayout() {
		if (screenState == SCREEN_STATE_PRELOADING) return
		// The state flips before the wrapper check, so it changes even when no layout is shown.
		screenState = SCREEN_STATE_PRELOADING

		val wrapper = contentLayoutWrapper ?: return
		val content = coordinatorLayout ?: return

		// Throws if the coordinator layout has been moved out of the wrapper since wrapping.
		if (!wrapper.containsView(content)) {
			throw IllegalStateException("Вьюха с контентом не содержаться в врапере!")
		}

		val preloadingLayout = FrameLayout(this)
		preloadingLayout.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply{
			gravity = Gravity.CENTER
		}

		val v = createPreloadingLayout()

		preloadingLayout.addView(v)
		preloadingLayout.id = generateViewId()
		// generateViewId counts down from Int.MAX_VALUE; on a clash with the content ID, the next
		// ID up is used.
		if (preloadingLayout.id == content.id) {
			preloadingLayout.id = content.id + 1
		}

		// The preloading layout appears at once, without a fade, and the content is hidden.
		preloadingLayout.visibility = View.GONE
		content.visibility = View.GONE

		wrapper.addView(preloadingLayout)
		preloadingLayout.visibility = View.VISIBLE
		this.preloadingLayout = preloadingLayout
	}

	fun showContentLayout() {
		if (screenState == SCREEN_STATE_CONTENT) return
		screenState = SCREEN_STATE_CONTENT

		val wrapper = contentLayoutWrapper ?: return
		val content = coordinatorLayout ?: return

		if (!wrapper.containsView(content)) {
			throw IllegalStateException("Вьюха с контентом не содержаться в врапере!")
		}

		// Returns when no preloading layout is on screen, for example when wrapping never
		// happened.
		val preloading = preloadingLayout ?: return

		// Any running animation is cancelled so this fade starts from the current state.
		preloading.animation?. cancel()
		preloading.clearAnimation()
		preloading.visibility = View.VISIBLE
		// Fades out over 100 ms. The listener removes the view from the wrapper on end or on
		// cancel.
		preloading.animate()
				.setDuration(PRELOADING_ANIMATION_DURATION_OUT)
				.setInterpolator(AccelerateInterpolator())
				.alpha(0.0f)
				.setListener(ContentLayoutAnimatorListener(preloading, wrapper))
				.start()

		content.animation?. cancel()
		content.clearAnimation()
		content.visibility = View.VISIBLE
		// The content starts fully transparent and fades in over 180 ms, overlapping the fade-out.
		content.alpha = 0.0f

		content.animate()
				.setDuration(PRELOADING_ANIMATION_DURATION_IN)
				.setInterpolator(DecelerateInterpolator())
				.alpha(1.0f)
				.start()

		// Cleared at once, so a new showPreloadingLayout builds a fresh layout while the old one
		// may still be fading out.
		this.preloadingLayout = null
	}

	private fun ViewGroup.containsView(view: View): Boolean {
		// Checks direct children only, by identity.
		return (0 until this.childCount).any { view === getChildAt(it) }
	}

	/**
	 * By default this is an empty View; override it to supply the preloading content.
	 */
	open fun createPreloadingLayout(): View = View(this)

	fun <T: View> find(res: Int): T = findViewById(res)

	/**
	 * The lookup runs on first access and its result is cached, so first access must come after
	 * the layout is set.
	 */
	fun <T: View> findLazy(res: Int): Lazy<T> = lazy { find<T>(res) }

	private class ContentLayoutAnimatorListener(val preloading: View, val wrapper: FrameLayout) : Animator.AnimatorListener {
		override fun onAnimationRepeat(animation: Animator?) {}

		override fun onAnimationEnd(animation: Animator?) {
			animation?. removeListener(this)
			wrapper.removeView(preloading)
		}

		override fun onAnimationCancel(animation: Animator?) {
			animation?. removeListener(this)
			wrapper.removeView(preloading)
		}

		override fun onAnimationStart(animation: Animator?) {}

	}

	class SnackbarProperties {

		var messageTextColor: Int = Color.WHITE
		var messageTextSize: Float = -1.0F
		var messageTextTypeface: Typeface? = null

		var actionTextColor: Int = Color.WHITE
		var actionTextSize: Float = -1.0F
		var actionTextTypeface: Typeface? = null

	}

	companion object {

		const val DEFAULT_SNACKBAR_TIMEOUT_MILLIS: Long = 4000

		const val SNACKBAR_ACTION_PADDING_LEFT: Int = 16
		const val SNACKBAR_ACTION_PADDING_RIGHT: Int = 16

		private const val SCREEN_STATE_PRELOADING: Int = 0
		private const val SCREEN_STATE_CONTENT: Int = 1

		private const val PRELOADING_ANIMATION_DURATION_IN: Long = 180L
		private const val PRELOADING_ANIMATION_DURATION_OUT: Long = 100L

		const val TAG: String = "ViewActivity"
	}
}
