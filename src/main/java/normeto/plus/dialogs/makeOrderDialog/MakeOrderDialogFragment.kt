/*
 * Lets the user pick how many likes to order for a post, keeps a seek bar, a number field and a
 * price label in step, and passes the amount with the post link's code to MakeOrderViewModel. The
 * bounds come from the user's cached like points and from ClientAppProperties. The last chosen
 * amount is kept in LongsPreferences between openings. LayoutsHolder owns the views and an
 * AtomicBoolean that stops the field and the bar from re-triggering each other. After the view
 * model's start signal the dialog locks into a loading state, and it dismisses itself on the
 * finish signal.
 */
package normeto.plus.dialogs.makeOrderDialog

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.lifecycle.Lifecycle

import com.dorteza.android.helpers.TypefaceHelper
import com.dorteza.android.helpers.VectorDrawableCompatHelper
import com.prinevo.neutrinosdk.clients.data.PostLink

import java.io.Serializable
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.channels.consume
import kotlinx.coroutines.launch

import normeto.plus.activities.NavigationEventsManager
import normeto.plus.activities.Screen
import normeto.plus.base.dialogs.BaseRequestDialogFragment
import normeto.plus.coroutines.MainCoroutineScope
import normeto.plus.coroutines.implementation
import normeto.plus.storage.ClientAppProperties
import normeto.plus.storage.MemoryCache
import normeto.plus.utils.LongsPreferences

import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.scope.getViewModel

import utils.KeyboardUtil

class MakeOrderDialogFragment : BaseRequestDialogFragment(), MainCoroutineScope by implementation("MakeOrderDialogFragment") {

	init {
		// The scope is bound to the lifecycle at construction and torn down in onDestroy through
		// cancelJobs and cancelScope.
		attachCoroutineScopeToLifecycle()
	}

	companion object {

		private const val TAG = "MakeOrderDialogFragment"

		private const val KEY_INIT_PACK = "init_pack"
		private const val KEY_IS_SHOW_ORDERS_LINK = "is_show_orders_link"

		@JvmStatic
		fun newInstance(pack: Pack, isShowOrdersReference: Boolean?) = MakeOrderDialogFragment().apply {
			arguments = putArgument(pack, isShowOrdersReference)
		}

		@JvmStatic
		fun putArgument(pack: Pack, isShowOrdersReference: Boolean?): Bundle = putArgument(Bundle(), pack, isShowOrdersReference)

		@JvmStatic
		fun putArgument(arguments: Bundle, pack: Pack, isShowOrdersReference: Boolean?): Bundle = arguments.apply {
			putSerializable(KEY_INIT_PACK, pack)
			// A null isShowOrdersReference throws here at the !!, even though the parameter type
			// allows it.
			putBoolean(KEY_IS_SHOW_ORDERS_LINK, isShowOrdersReference!!)
		}

		private fun onOpenOrdersListener() = View.OnClickListener { NavigationEventsManager.send(Screen.ORDERS) }

	}

	/**
	 * Stored with putSerializable under KEY_INIT_PACK and read back by the pack getter with a
	 * cast.
	 */
	data class Pack(
		val postLink: PostLink,
		val displayURL: String?

	) : Serializable

	/**
	 * minOrderValue and maxOrderValue are in likes, and every clamp below uses them.
	 */
	private class LayoutsHolder(
		activity: Activity,
		rootView: View,

		val minOrderValue: Int,
		val maxOrderValue: Int

	) {

		/**
		 * Declared before editTextWrapper because that initializer styles this view, and Kotlin
		 * runs initializers in declaration order.
		 */
		var priceTextView: TextView = rootView.findViewById(normeto.plus.R.id.priceTextView)

		var containerRelativeLayout: RelativeLayout = rootView.findViewById(normeto.plus.R.id.containerRelativeLayout)

		val keyboardUtil = KeyboardUtil(activity)

		/**
		 * Set while code changes the field, the bar or the price, so listeners fired by those
		 * changes return at once instead of echoing back.
		 */
		val isProgrammaticallyChanges = AtomicBoolean(false)

		val editTextWrapper = rootView.findViewById<EditText>(normeto.plus.R.id.orderBalanceEditText).apply {

			val compatCrystalDrawable = VectorDrawableCompatHelper.get(normeto.plus.R.drawable.ic_crystal_accent_12dp, activity, true)
			val compatHartDrawable = VectorDrawableCompatHelper.get(normeto.plus.R.drawable.ic_hart_accent_48dp, activity, true)

			requestFocus()

			compoundDrawablePadding = 12

			setCompoundDrawablesWithIntrinsicBounds(null, null, compatHartDrawable, null)

			priceTextView.compoundDrawablePadding = 4

			priceTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, compatCrystalDrawable, null)

			TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Light.ttf", priceTextView)
			TypefaceHelper.applyTypeface("RobotoTTF/RobotoCondensed-Bold.ttf", this)

		}.let { EditTextWrapper(it) }

		init {
			containerRelativeLayout.setOnTouchListener { _, event ->

				if (event.action == MotionEvent.ACTION_DOWN) {

					val x = event.rawX
					val y = event.rawY

					val location = IntArray(2)
					editTextWrapper.editText.getLocationOnScreen(location)

					val targetX = location[0]
					val targetY = location[1]
					val targetWidth = editTextWrapper.editText.width
					val targetHeight = editTextWrapper.editText.height

					// The field is unfocused only when the touch lies outside its horizontal span
					// and also outside its vertical span, and the event is then consumed.
					if ((targetX > x || x > targetX + targetWidth) && (targetY > y || y > targetY + targetHeight)) {

						editTextWrapper.editText.apply {
							requestFocus()
							clearFocus()
						}

						return@setOnTouchListener true
					}
				}

				return@setOnTouchListener false
			}
		}

		/**
		 * The bar runs from 0 to max minus min and adds min back when reporting, so with min 10
		 * and max 50 a drag to 15 reports 25.
		 */
		val seekBarWrapper = SeekBarWrapper(rootView.findViewById(normeto.plus.R.id.seekBar), minOrderValue, maxOrderValue).apply {

			setMaxValue(maxOrderValue)

			setMinValue(minOrderValue)

			setOnProgressChangeListener(object : SeekBarWrapper.OnProgressChangeListener {
				override fun onChanged(wrapper: MakeOrderDialogFragment.SeekBarWrapper, progress: Int) {

					// The field update below fires the text watcher, which returns because of this
					// flag.
					if (isProgrammaticallyChanges.get()) {
						return
					}

					isProgrammaticallyChanges.set(true)
					editTextWrapper.setText(progress.toString())
					setPriceValue(progress)
					isProgrammaticallyChanges.set(false)
				}
			})

			setOnTouchListener(View.OnTouchListener { _, event ->
				if (event.action == MotionEvent.ACTION_DOWN) {
					hideKeyboard()
				}
				return@OnTouchListener false
			})

		}

		init {
			editTextWrapper.apply {

				// The text is set before the watcher is added, so this first value does not run
				// the watcher.
				setText(minOrderValue.toString())

				setHint(minOrderValue.toString())

				setAfterTextChangeListener(object : EditTextWrapper.OnAfterTextChangeListener {
					override fun onChanged(txt: Editable) {

						if (isProgrammaticallyChanges.get()) {
							return
						}

						isProgrammaticallyChanges.set(true)

						// An empty field moves the bar and the price to the minimum but leaves the
						// field empty.
						if (txt.isEmpty()) {

							seekBarWrapper.setProgress(minOrderValue)

							setPriceValue(minOrderValue)

						} else try {

							// Non-numeric or overflowing text throws here and goes to the catch
							// branch.
							val parsedInt = txt.toString().toInt()

							if (parsedInt > maxOrderValue) {

								// replace fires afterTextChanged again, and the flag set above
								// makes that nested call return.
								txt.replace(0, txt.length, maxOrderValue.toString())

								seekBarWrapper.setProgress(maxOrderValue)

								setPriceValue(maxOrderValue)

							} else if (parsedInt < 0) {

								txt.replace(0, txt.length, minOrderValue.toString())

								seekBarWrapper.setProgress(minOrderValue)

								setPriceValue(minOrderValue)

							} else {

								// Values between 0 and min pass through: with min 10, typing 5
								// leaves the text at 5, the bar clamps to 0 and the price uses 10.
								seekBarWrapper.setProgress(parsedInt)

								setPriceValue(parsedInt)

							}


						} catch (e: Exception) {

							// Overflowing input such as a twelve-digit number ends here, with the
							// bar and the price at the maximum and the text unchanged.
							e.printStackTrace()

							seekBarWrapper.setProgress(maxOrderValue)

							setPriceValue(maxOrderValue)

						}

						isProgrammaticallyChanges.set(false)
					}

				})
			}
		}

		fun setLikesValue(value: Int) {
			isProgrammaticallyChanges.set(true)
			// The flag keeps the text watcher from reacting to the setText inside
			// changeLikesValue.
			changeLikesValue(value)
			isProgrammaticallyChanges.set(false)
		}

		fun changeLikesValue(likes: Int) {

			editTextWrapper.setText(likes.toString())

			seekBarWrapper.setProgress(likes)

			setPriceValue(likes)
		}

		fun setPriceValue(likes: Int) {

			// Amounts below the minimum are priced as the minimum, so with min 10, 5 likes cost
			// coefficient × 10.
			val price = (ClientAppProperties.likeOrderCoefficient * (if (likes >= minOrderValue) likes else minOrderValue)).toString()

			priceTextView.text = "= $price"

		}

		/**
		 * Text that does not parse counts as max, and an empty field reads as 0 and becomes min;
		 * with min 10 and max 50, "" gives 10 and "70" gives 50.
		 */
		fun getOrderValue(): Int = (editTextWrapper.getText().toIntOrNull() ?: maxOrderValue).let {
			if (it < minOrderValue) {
				minOrderValue
			} else if (it > maxOrderValue) {
				maxOrderValue
			} else {
				it
			}
		}

		fun hideKeyboard() {
			keyboardUtil.tryHideKeyboard()
			editTextWrapper.clearFocus()
		}

		fun onDestroy() {

		}

	}

	private var layoutsHolder: LayoutsHolder? = null

	/**
	 * Null when Koin has no scope with the id "user_scope".
	 */
	private val scope by lazy {
		getKoin().getScopeOrNull("user_scope")
	}

	private val viewModel: MakeOrderViewModel by lazy {
		// Resolved on first use, and the !! throws if the scope is missing.
		scope!!.getViewModel<MakeOrderViewModel>(owner = { ViewModelOwner.from(this) })
	}

	override fun createContentView(): View = inflate(normeto.plus.R.layout.dialog_fragment_make_order)

	private var title: CharSequence? = null

	override fun getTitle(): CharSequence? = title

	/**
	 * Throws if the fragment has no arguments.
	 */
	private val pack get() = arguments!!.getSerializable(KEY_INIT_PACK) as Pack

	override fun onDialogViewCreated(rootView: View) {
		super.onDialogViewCreated(rootView)

		setPositiveButtonText(getString(normeto.plus.R.string.ok))
		setPositiveClickListener(View.OnClickListener {
			createOrder()
			hideKeyboard()
		})

		setNegativeButtonText(getString(normeto.plus.R.string.cancel))
		setNegativeClickListener(View.OnClickListener {
			hideKeyboard()
			dismiss()
		})

		showPositiveButton()
		showNegativeButton()

		// The message button does the same as the positive button.
		setMessageButtonClickListener(View.OnClickListener {
			createOrder()
			hideKeyboard()
		})


		// Without cached points the dialog cannot set bounds, so it reports an error and closes.
		MemoryCache.getUserPoints().also {

			if (it == null) {

				showSnackbar(normeto.plus.R.string.msg_something_went_wrong)

				dismiss()

				// also is inline, so this return leaves onDialogViewCreated, and the value restore
				// and showContentLayout below are skipped.
				return

			} else {
				// Integer division: with 250 points and a coefficient of 2 the user can afford 125
				// likes, then capped by maxLikeOrderValue.
				val howManyOrdersICanMake = it.likePoints / ClientAppProperties.likeOrderCoefficient
				val maxLikePointsICanPament = Math.min(ClientAppProperties.maxLikeOrderValue, howManyOrdersICanMake)
				val minLikePointsIMustPament = ClientAppProperties.minLikeOrderValue
				layoutsHolder = LayoutsHolder(activity!!, rootView, minLikePointsIMustPament, maxLikePointsICanPament)
			}

		}

		// restoreOrderValue reads layoutsHolder, so it has to run after the assignment above.
		layoutsHolder!!.setLikesValue(restoreOrderValue())

		showContentLayout()
	}

	override fun onStop() {
		super.onStop()
		layoutsHolder?.apply {
			// The amount shown when the dialog stops is stored for the next opening.
			saveOrderValue(getOrderValue())
		} ?: return
	}

	private fun saveOrderValue(value: Int) {
		LongsPreferences.set("last_order_value", value.toLong())
	}

	private fun restoreOrderValue(): Int {

		// The stored value is clamped to the dialog's maximum order value and to minLikeOrderValue. The seek
		// bar keeps its own position within its range.
		val int = LongsPreferences.getCustom("last_order_value", ClientAppProperties.minLikeOrderValue.toLong())!!.toInt()

		when {
			int > layoutsHolder!!.maxOrderValue -> {
				return layoutsHolder!!.maxOrderValue
			}
			int < ClientAppProperties.minLikeOrderValue -> {
				return ClientAppProperties.minLikeOrderValue
			}
			else -> return int
		}

	}

	private fun createOrder() {

		// With no holder, for example after the points check failed, the click just closes the
		// dialog.
		val layoutsHolder = layoutsHolder ?: run {
			dismiss()
			return
		}

		val orderValue = layoutsHolder.getOrderValue()

		// Saved before the request, so reopening shows the amount last submitted.
		saveOrderValue(orderValue)

		viewModel.createOrder(pack.postLink.code, orderValue)

	}

	private fun hideKeyboard() {
		layoutsHolder?.hideKeyboard()
	}

	override fun onDestroyView() {
		super.onDestroyView()
		layoutsHolder?.onDestroy()
	}

	override fun onStart() {
		super.onStart()

		// Without the user scope the view model cannot be resolved, so no signals are awaited.
		if (scope == null) return

		// Both coroutines are launched again on each onStart and tied to ON_STOP through cancelOn.
		launch {

			// consume waits for one element and then cancels the channel.
			viewModel.getBinder().startedChannel.consume { receive() }

			// Once the order has started, the dialog can no longer be closed by back or outside
			// taps, and only the loading layout shows.
			isCancelable = false

			hideButtons()

			showLoadingLayout()

		}.cancelOn(Lifecycle.Event.ON_STOP)

		launch {

			viewModel.getBinder().finishChannel.consume { receive() }

			dismiss()

		}.cancelOn(Lifecycle.Event.ON_STOP)

	}

	override fun onDestroy() {
		super.onDestroy()
		cancelJobs()
		cancelScope()
	}

	override fun isShouldInjectsPresenters(): Boolean = true

	/**
	 * Maps the absolute value range min..max onto the SeekBar's zero-based range.
	 */
	private class SeekBarWrapper(internal val seekBar: SeekBar, private var minValue: Int, maxValue: Int) {

		/**
		 * The default of 100 is replaced straight away by the constructor's maxValue in init.
		 */
		private var maxValue: Int = 100

		init {
			this.maxValue = maxValue
		}

		fun setMaxValue(maxValue: Int) {
			this.maxValue = maxValue
			invalidate()
		}

		fun setMinValue(minValue: Int) {
			this.minValue = minValue
			invalidate()
		}

		/**
		 * Called after either bound changes, so the bar length always matches max minus min.
		 */
		fun invalidate() {
			seekBar.max = maxValue - minValue
		}

		fun setOnProgressChangeListener(listener: OnProgressChangeListener) {
			seekBar.setOnSeekBarChangeListener(SeekBarChangeListenerWrapper(listener))
		}

		fun setOnTouchListener(listener: View.OnTouchListener) {
			seekBar.setOnTouchListener(listener)
		}

		fun setProgress(progress: Int) {
			// The offset is clamped to 0 at the bottom and to maxValue, not max minus min, at the
			// top.
			seekBar.progress = (progress - minValue).let {
				if (it < 0) 0 else if (it > maxValue) maxValue else it
			}
		}

		interface OnProgressChangeListener {

			fun onChanged(wrapper: SeekBarWrapper, progress: Int)

		}

		inner class SeekBarChangeListenerWrapper(val listener: OnProgressChangeListener) : SeekBar.OnSeekBarChangeListener {

			override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

				// Only user drags are relayed; programmatic setProgress calls stay silent.
				if (!fromUser) {
					return
				}

				listener.onChanged(this@SeekBarWrapper, progress + minValue)

			}

			override fun onStartTrackingTouch(seekBar: SeekBar) {

			}

			override fun onStopTrackingTouch(seekBar: SeekBar) {

			}

		}
	}

	private class EditTextWrapper(val editText: EditText) {

		fun setText(txt: CharSequence) {
			editText.setText(txt)
		}

		fun setHint(txt: CharSequence) {
			editText.hint = txt
		}

		fun clearFocus() {
			editText.clearFocus()
		}

		/**
		 * An empty field reads as "0", which getOrderValue then raises to the minimum.
		 */
		fun getText(): String = editText.text.toString().let {
			if (TextUtils.isEmpty(it)) "0" else it
		}

		internal fun setAfterTextChangeListener(listener: OnAfterTextChangeListener?) {
			// addTextChangedListener adds a watcher rather than replacing one, so each call stacks
			// another listener.
			editText.addTextChangedListener(object : TextWatcher {
				override fun afterTextChanged(s: Editable) {
					listener?.onChanged(s)
				}

				override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
				}

				override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
				}
			})
		}

		interface OnAfterTextChangeListener {

			fun onChanged(txt: Editable)

		}

	}

}
