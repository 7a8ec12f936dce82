/*
 * Shows a RichUserMessage.Dialog in a dialog whose view tree is built in code rather than from a
 * layout resource. The companion show method stores the message in the fragment's arguments under
 * one key. The message getter reads it back on every access, so the arguments must be set before
 * the dialog is set up. setupDialog calls createView, which stacks an optional picture, an
 * optional title and the body text in a scrolling column. It then wraps that column in a frame
 * with a close button and, when the message carries an action, an action button.
 */
package normeto.plus.fragments

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dorteza.android.ContextProvider
import com.torbelia.scout.tools.RippleDrawableFactory

import normeto.plus.R
import normeto.plus.Roboto
import normeto.plus.model.RichUserMessage
import normeto.plus.rebirth.presentation.shop.DP
import normeto.plus.rebirth.presentation.shop.WHITE_ALPHA
import normeto.plus.utils.DrawableFactory
import normeto.plus.utils.onLaidOut
import normeto.plus.utils.setBackgroundCompat
import normeto.plus.utils.tinted

class UserMessageDialogFragment : AppCompatDialogFragment() {
  /**
   * Runs when the fragment builds its dialog and replaces the dialog's content with the view from
   * createView, so the arguments must already be present.
   */
  override fun setupDialog(dialog: Dialog, style: Int) {
    super.setupDialog(dialog, style)
    dialog.setContentView(createView())
  }

  private fun createView(): View {
    // activity!! throws if the fragment is no longer attached.
    val scrollView = NestedScrollView(activity!!)
    scrollView.isFillViewport = true
    // The 48dp bottom margin keeps the text clear of the bottom-aligned button that is later added
    // to the same frame.
    scrollView.layoutParams =
      FrameLayout.LayoutParams(DP[300], ViewGroup.LayoutParams.WRAP_CONTENT).apply { bottomMargin = DP[48] }

    val textView = TextView(activity).apply {
      setPadding(DP[16], DP[8], DP[16], DP[24])
      textSize = 14f
      setTextColor(WHITE_ALPHA[0.87f])
      typeface = Roboto.regular
      gravity = Gravity.CENTER
      text = message.message
    }

    val linearLayout = LinearLayout(activity).apply {
      gravity = Gravity.CENTER
      orientation = LinearLayout.VERTICAL
      layoutParams = ViewGroup.LayoutParams(
        DP[300],
        ViewGroup.LayoutParams.WRAP_CONTENT
      )
    }

    val pictureURL = message.pictureURL
    val pictureDrawable = message.picture
    // A picture row is added only when the message has a drawable or a URL, and a local drawable
    // takes precedence over the URL.
    if (pictureDrawable != null || pictureURL != null) {
      // The translucent rounded placeholder stays visible until Glide delivers the remote image.
      val pictureStub = GradientDrawable().apply {
        setColor(WHITE_ALPHA[0.05f])
        cornerRadius = DP[4f].toFloat()
      }

      val imageView = ImageView(activity).apply {
        setImageDrawable(pictureStub)
      }
      if (pictureDrawable != null) {
        imageView.setImageDrawable(pictureDrawable)
      } else {
        // Load the remote picture once the view has its size
        imageView.onLaidOut {
          Glide
            .with(this@UserMessageDialogFragment)
            .load(pictureURL)
            .transition(DrawableTransitionOptions.withCrossFade())
            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL).fitCenter())
            .into(imageView)
        }
      }

      // Multiplying 120 by the screen density turns 120dp into pixels; at a density of 2.0 the
      // image is at least 240px wide and exactly 240px tall.
      imageView.minimumWidth = (ContextProvider.context.resources.displayMetrics.density * 120).toInt()
      linearLayout.addView(
        imageView,
        LinearLayout.LayoutParams(DP[300], (120 * ContextProvider.context.resources.displayMetrics.density).toInt()).apply {
          topMargin = DP[48]
          gravity = Gravity.CENTER
        })
    }

    // The title is optional; when present, the column reads picture, then title, then body text.
    message.title?.let { title ->
      val titleView = TextView(activity).apply {
        text = title
        setPadding(DP[16], DP[24], DP[16], 0)
        textSize = 20f
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        typeface = Roboto.bold
      }
      linearLayout.addView(titleView, LinearLayout.LayoutParams(DP[300], ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    linearLayout.addView(textView, LinearLayout.LayoutParams(DP[300], ViewGroup.LayoutParams.WRAP_CONTENT))

    scrollView.addView(linearLayout)

    val frameLayout = FrameLayout(activity!!).apply {
      // context!! throws if the fragment is detached when the view is built.
      setBackgroundColor(ContextCompat.getColor(this@UserMessageDialogFragment.context!!, R.color.primary_dark))
      layoutParams = ViewGroup.LayoutParams(DP[300], ViewGroup.LayoutParams.WRAP_CONTENT)
      addView(scrollView)
    }

    val cancelButton = ImageButton(activity!!).apply {
      setImageDrawable(
        AppCompatResources.getDrawable(
          activity!!,
          R.drawable.ic_dlg_cancel_white_24dp
        )?.tinted(WHITE_ALPHA[0.3f])
      )
      setBackgroundCompat(RippleDrawableFactory.getOvalLightDefault())
      setOnClickListener { dismiss() }
    }

    // With an action, the action button fills the bottom of the frame, so the close icon moves to
    // a 36dp spot in the top-right corner; without one, a 48dp close icon sits centred at the
    // bottom.
    val action = message.action
    if (action != null) {
      frameLayout.addView(
        Button(activity).apply {
          gravity = Gravity.CENTER
          setTextSize(16f)
          typeface = Roboto.medium
          setAllCaps(true)
          setTextColor(Color.WHITE)
          setOnClickListener { dismiss() }
          text = action.text
          setBackgroundCompat(DrawableFactory.buttonBackground(WHITE_ALPHA[0.1f], WHITE_ALPHA[0.5f], 0f))
          setOnClickListener {
            // Only EXTERNAL actions do anything: they open the link with an ACTION_VIEW intent,
            // while INTERNAL and UNDEFINED simply dismiss.
            when (action.type) {
              RichUserMessage.Type.INTERNAL -> Unit
              RichUserMessage.Type.EXTERNAL -> {
                // runCatching swallows failures such as having no activity able to handle the
                // link, so the dialog still dismisses afterwards.
                kotlin.runCatching {
                  activity!!.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(action.link)))
                }
              }
              RichUserMessage.Type.UNDEFINED -> Unit
            }
            dismiss()
          }
        }, FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply { gravity = Gravity.BOTTOM }
      )

      frameLayout.addView(cancelButton, FrameLayout.LayoutParams(DP[36], DP[36]).apply {
        topMargin = DP[16]
        rightMargin = DP[16]
        gravity = Gravity.TOP or Gravity.RIGHT
      })
    } else {
      frameLayout.addView(cancelButton, FrameLayout.LayoutParams(DP[48], DP[48]).apply {
        bottomMargin = DP[10]
        gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
      })
    }

    return frameLayout
  }

  /**
   * Throws if the arguments are missing or if the stored value is not a RichUserMessage.Dialog.
   */
  private val message: RichUserMessage.Dialog
    get() = arguments!!.getSerializable(MESSAGE_ARGUMENT_KEY) as RichUserMessage.Dialog

  companion object {
    /**
     * The class name serves as the fragment tag, so show can find an earlier instance.
     */
    private val FRAGMENT_TAG: String
      private get() = UserMessageDialogFragment::class.java.name
    private const val MESSAGE_ARGUMENT_KEY = "message"
    private const val TAG = "UserMessageDialogFragment"
    fun show(fragmentManager: FragmentManager, message: RichUserMessage.Dialog, keepPrevious: Boolean = false) {
      // Only a DialogFragment under this tag whose dialog is currently showing gets dismissed. A
      // lookup failure is logged, and if logging itself throws, show returns without displaying
      // the new dialog.
      if (!keepPrevious) {
        try {
          val dialogFragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG)
          if (dialogFragment is DialogFragment && dialogFragment.dialog?.isShowing == true)
            dialogFragment.dismiss()
        } catch (ex: Throwable) {
          try {
            Log.e(TAG, "", ex)
          } catch (logError: Throwable) {
            return
          }
        }
      }
      // Any exception from show is swallowed, including the IllegalStateException raised once the
      // fragment manager has saved its state, so callers never see a failure.
      try {
        val fragment = UserMessageDialogFragment().apply {
          arguments = Bundle().apply {
            putSerializable(MESSAGE_ARGUMENT_KEY, message)
          }
        }
        fragment.show(fragmentManager, FRAGMENT_TAG)
      } catch (ex: Throwable) {
        // Failures while showing are ignored
      }
    }
  }
}
