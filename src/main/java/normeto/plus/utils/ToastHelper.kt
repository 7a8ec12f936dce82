package normeto.plus.utils

import android.widget.Toast
import androidx.annotation.StringRes
import com.dorteza.android.ContextProvider
import utils.PrevilegChecker

/**
 * Toasts from anywhere, on the application context. The tester and developer toasts show only on
 * devices that PrevilegChecker knows as such.
 */
object ToastHelper {
    fun showShort(text: CharSequence) = show(text, Toast.LENGTH_SHORT)

    fun showShort(@StringRes res: Int) = show(ContextProvider.context.getString(res), Toast.LENGTH_SHORT)

    fun showLong(text: CharSequence) = show(text, Toast.LENGTH_LONG)

    fun showLong(@StringRes res: Int) = show(ContextProvider.context.getString(res), Toast.LENGTH_LONG)

    fun showTesterToast(text: CharSequence) = PrevilegChecker.forTester { showLong(text) }

    fun showDeveloperToast(text: CharSequence) = PrevilegChecker.forDeveloper { showLong(text) }

    private fun show(text: CharSequence, duration: Int) = Toast.makeText(ContextProvider.context, text, duration).show()
}
