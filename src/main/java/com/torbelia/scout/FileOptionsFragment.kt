/*
 * Shows a bottom sheet with three actions for one file passed in the fragment arguments: open it
 * in a LogsFragment, share its path, or delete it through the activity-scoped FilesModel. The view
 * is built in code; setupDialog sets it as the dialog content and attaches a callback that
 * dismisses the fragment once the sheet is dragged hidden. fileInfo is read again from the
 * arguments on each access. model is assigned only in onStart, so the delete click depends on the
 * fragment having started.
 */
package com.torbelia.scout

import android.app.Dialog
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProviders

import com.torbelia.scout.model.FileInfo
import com.torbelia.scout.tools.alpha
import com.torbelia.scout.tools.shareFile
import com.torbelia.scout.tools.RippleDrawableFactory
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class FileOptionsFragment : BottomSheetDialogFragment() {

    /**
     * Read from arguments on every access, so arguments must hold a FileInfo under
     * FILE_INFO_ARGUMENT before the view is built, or the !! or the cast throws.
     */
    private val fileInfo: FileInfo
        get() = arguments!!.getSerializable(FILE_INFO_ARGUMENT) as FileInfo

    private val bottomSheetBehaviorCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                // When the sheet is dragged fully down, dismiss removes the fragment along with
                // its hidden sheet.
                BottomSheetBehavior.STATE_HIDDEN -> this@FileOptionsFragment.dismiss()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {

        }
    }

    private lateinit var model: FilesFragment.FilesModel

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return FitSystemWindowsBottomSheetDialog(context!!, theme)
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        dialog.setContentView(createView())

        // Looks up the Material bottom sheet container in the dialog; the cast assumes it is a
        // CoordinatorLayout child whose behavior is a BottomSheetBehavior.
        val parent = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        val behavior = (parent.layoutParams as CoordinatorLayout.LayoutParams).behavior as BottomSheetBehavior<*>

        behavior.setBottomSheetCallback(bottomSheetBehaviorCallback)
    }

    private fun createView(): View {
        // Sizes are dp times density, for example 16 dp at density 2.0 gives 32 pixels.
        val density = resources.displayMetrics.density

        val title = TextView(activity!!).apply {
            setPadding((16 * density).toInt(), 0, (16 * density).toInt(), 0)
            // Every ".txt" in the name is removed and the size appended, so "app.txt" of size 120
            // shows "app (120)".
            text = "${fileInfo.name.replace(".txt", "")} (${fileInfo.size})"
            textSize = 16f
            gravity = (Gravity.START or Gravity.CENTER_VERTICAL)
            // 0.5f * 255 is 127.5, which toInt truncates to an alpha of 127.
            setTextColor(ColorUtils.setAlphaComponent(Color.WHITE, (0.5f * 255).toInt()))
        }

        val contentView = LinearLayout(activity!!).apply {
            fitsSystemWindows = false
            setBackgroundColor(ContextCompat.getColor(activity!!, R.color.window_background_lighten))
            orientation = LinearLayout.VERTICAL
            layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT)
            addView(title, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (54 * density).toInt()))
        }

        contentView.addView(createItemView(Color.WHITE.alpha(0.57f),
                Color.WHITE,
                R.drawable.ic_open_in_new_white_24dp,
                getString(R.string.open)).apply {
            setOnClickListener {
                activity?.let { activity ->
                    val bundle = Bundle()
                    // LogsFragment receives the whole FileInfo under this key, not only a path
                    // string.
                    bundle.putSerializable("log_file_path", fileInfo)
                    activity.supportFragmentManager
                            .beginTransaction()
                            .replace(R.id.fragment_container,
                                    LogsFragment().apply { arguments = bundle })
                            .addToBackStack("${LogsFragment::class.java.name}_${fileInfo.path}")
                            .commitAllowingStateLoss()
                    dismissAllowingStateLoss()
                }
            }
        }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT))

        contentView.addView(createItemView(Color.WHITE.alpha(0.57f),
                Color.WHITE,
                R.drawable.ic_forward_white_24dp,
                getString(R.string.share)).apply {
            setOnClickListener {
                activity?.let {
                    // Only the path goes to shareFile, and the sheet stays open after sharing.
                    it.shareFile(fileInfo.path)
                }
            }
        }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT))

        contentView.addView(createItemView(Color.parseColor("#ef5350"),
                Color.parseColor("#ef5350"),
                R.drawable.ic_delete_white_24dp,
                getString(R.string.delete)).apply {
            setOnClickListener {
                // model is assigned in onStart, so this click assumes the fragment has already
                // started.
                model.delete(fileInfo)
                dismiss()
            }
        }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT))

        return contentView
    }


    override fun onStart() {
        super.onStart()
        // Scoped to the activity, so this is the same FilesModel instance that other fragments get
        // when they ask with that activity.
        model = ViewModelProviders.of(activity!!).get(FilesFragment.FilesModel::class.java)
    }

    private fun createItemView(
            iconColor: Int,
            textColor: Int,
            iconRes: Int,
            title: String): View {
        val density = resources.displayMetrics.density

        val text = AppCompatTextView(activity!!).apply {
            textSize = 16f
            setTextColor(textColor)
            includeFontPadding = false
            setSingleLine()
            ellipsize = TextUtils.TruncateAt.END
            text = title
        }

        val icon = AppCompatImageView(activity!!).apply {
            // SRC_IN paints iconColor over every drawn pixel of the icon and keeps the icon's
            // alpha, so its shape stays but its color changes.
            setColorFilter(PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN))
            setImageResource(iconRes)
            ViewCompat.setBackground(this, null)
        }

        val container = LinearLayout(activity!!).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = (Gravity.START or Gravity.CENTER_VERTICAL)
            setPadding(0, (16 * density).toInt(), 0, (16 * density).toInt())
            // The ripple is white with alpha 76, since 0.3f * 255 is 76.5 and is truncated.
            ViewCompat.setBackground(this, RippleDrawableFactory.get(ColorUtils.setAlphaComponent(Color.WHITE, (0.3f * 255).toInt())))
        }

        container.addView(icon, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            // With 16 dp on each side of both the icon and the text, the gap between them is 32
            // dp.
            marginStart = (16 * density).toInt()
            marginEnd = (16 * density).toInt()
        })

        // The text takes the width left after the icon, and long titles end in an ellipsis on a
        // single line.
        container.addView(text, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            marginStart = (16 * density).toInt()
            marginEnd = (16 * density).toInt()
        })

        return container
    }

    companion object {
        const val FILE_INFO_ARGUMENT = "file_info"
    }
}
