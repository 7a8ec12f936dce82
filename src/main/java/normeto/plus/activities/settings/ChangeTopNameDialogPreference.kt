/*
 * Shows an edit-text preference dialog whose content view comes from the preference's own dialog
 * layout, inflated under a fixed theme. The layout id is read from the preference on first
 * creation and from the saved bundle after the fragment is recreated.
 */
package normeto.plus.activities.settings

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.annotation.LayoutRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.preference.EditTextPreferenceDialogFragmentCompat

import normeto.plus.R

class ChangeTopNameDialogPreference : EditTextPreferenceDialogFragmentCompat() {

    @LayoutRes
    private var dialogLayoutRes: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A non-null bundle means the fragment is being restored, so the stored id is used instead
        // of asking the preference again.
        dialogLayoutRes = when {
            savedInstanceState != null -> savedInstanceState.getInt(CUSTOM_KEY_DIALOG_LAYOUT_RES)
            else -> preference.dialogLayoutResource
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            outState.putInt(CUSTOM_KEY_DIALOG_LAYOUT_RES, dialogLayoutRes)
        }
    }

    /**
     * A zero id means no layout was given, so no custom view is returned and the base dialog
     * builds its default content.
     */
    override fun onCreateDialogView(context: Context): View? =
            when (dialogLayoutRes) {
                0 -> null
                else -> ContextThemeWrapper(activity, R.style.GeneralThemeVersion).let {
                    View.inflate(it, dialogLayoutRes, null)
                }
            }

    companion object {
        private const val CUSTOM_KEY_DIALOG_LAYOUT_RES = "custom_key_dialog_layout_res"
    }
}
