/*
 * Provides Android UI helpers: styled snackbars, opening a URL in a browser, and turning a stream
 * of RichUserMessage values into dialogs or snackbars. The Activity and Fragment variants both
 * build the same private handler. They differ only in the FragmentManager that hosts dialogs: the
 * support manager for activities, the child manager for fragments. The listen functions suspend
 * and pass each message from a ReceiveChannel to one handler until the channel closes. They must
 * run on the main thread because the handler creates and shows views.
 */
package normeto.plus

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.provider.Browser
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consumeEach
import normeto.plus.fragments.UserMessageDialogFragment
import normeto.plus.model.RichUserMessage
import normeto.plus.model.RichUserMessage.Emotion
import normeto.plus.model.RichUserMessage.Toast.Duration
import normeto.plus.rebirth.presentation.shop.Fonts

/**
 * Calling this on a when result makes the when an expression, so the compiler requires a branch
 * for every enum or sealed case; the body does nothing.
 */
inline fun <T> T.exhaustive() {}

fun ConstraintLayout.showSnackbar(text: CharSequence, backgroundColor: Int? = null,
                                  duration: Int): Snackbar {
    val snackbar = Snackbar.make(this, text, duration)
    // Styling below is applied to the snackbar's view after show(); the returned Snackbar lets
    // callers add actions or dismiss it.
    snackbar.show()

    // A null color keeps the default snackbar background.
    backgroundColor?.let { colorValue -> snackbar.view.setBackgroundColor(colorValue) }
    // The nullable lookups let a missing child view be skipped instead of throwing.
    snackbar.view.findViewById<TextView?>(R.id.snackbar_text)?.run {
        typeface = Fonts[R.font.roboto_regular]
        setTextColor(Color.WHITE)
    }
    snackbar.view.findViewById<TextView?>(R.id.snackbar_action)?.run {
        typeface = Fonts[R.font.roboto_medium]
        setTextColor(Color.WHITE)
    }
    return snackbar
}

/**
 * If the fragment has no activity, or its activity is not an AppCompatActivity, the cast yields
 * null and nothing is opened.
 */
fun Fragment.openBrowser(url: String) {
    (activity as? AppCompatActivity)?.openBrowser(url)
}

fun AppCompatActivity.openBrowser(url: String) {
    val id = packageName
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    // These Browser extras ask for a new tab and tag the request with this app's package name.
    intent.putExtra(Browser.EXTRA_CREATE_NEW_TAB, true)
    intent.putExtra(Browser.EXTRA_APPLICATION_ID, id)
    startActivity(intent)
}

/**
 * The handler is built once, and the loop suspends between messages until the channel is closed.
 */
suspend fun AppCompatActivity.listenRichUserMessages(coordinatorLayout: CoordinatorLayout, channel: ReceiveChannel<RichUserMessage>) {
    val handler = createRichUserMessageHandler(coordinatorLayout)
    for (message in channel) {
        handler.invoke(message)
    }
}

/**
 * Create rich user messages handler for such channels
 *
 * @return result of [createRichUserMessageHandler] with [AppCompatActivity.getSupportFragmentManager]
 */
fun AppCompatActivity.createRichUserMessageHandler(coordinatorLayout: CoordinatorLayout): (RichUserMessage) -> Unit =
    createRichUserMessageHandler(this, supportFragmentManager, coordinatorLayout)

/**
 * consumeEach cancels the channel when the loop ends or throws, so the channel cannot be reused
 * after this returns.
 */
suspend fun Fragment.listenRichUserMessages(coordinatorLayout: CoordinatorLayout, channel: ReceiveChannel<RichUserMessage>) {
    val handler = createRichUserMessageHandler(coordinatorLayout)
    channel.consumeEach { message ->
        handler.invoke(message)
    }
}

/**
 * Create rich user messages handler for such channels
 *
 * @return result of [createRichUserMessageHandler] with [Fragment.getActivity] and [Fragment.getChildFragmentManager]
 */
fun Fragment.createRichUserMessageHandler(coordinatorLayout: CoordinatorLayout): (RichUserMessage) -> Unit =
    createRichUserMessageHandler(activity as AppCompatActivity, childFragmentManager, coordinatorLayout)

/**
 * Dialog messages go to UserMessageDialogFragment via the given manager; Toast messages become a
 * snackbar on the coordinator layout.
 */
private fun createRichUserMessageHandler(activity: AppCompatActivity, supportFragmentManager: FragmentManager,
                                         coordinatorLayout: CoordinatorLayout): (RichUserMessage) -> Unit =
    { message ->
        when (message) {
            is RichUserMessage.Dialog -> {
                UserMessageDialogFragment.show(supportFragmentManager, message)
            }
            is RichUserMessage.Toast -> {
                // Maps the model duration onto Snackbar constants, e.g. Duration.LONG becomes
                // LENGTH_LONG.
                val duration = when (message.duration) {
                    Duration.SHORT -> BaseTransientBottomBar.LENGTH_SHORT
                    Duration.LONG -> BaseTransientBottomBar.LENGTH_LONG
                    Duration.INDEFINITE -> BaseTransientBottomBar.LENGTH_INDEFINITE
                }
                Snackbar.make(coordinatorLayout, message.message, duration).apply {
                    // Unlike showSnackbar, these lookups assume the child views exist.
                    val textView = view.findViewById<TextView>(R.id.snackbar_text)
                    textView.typeface = Roboto.regular
                    textView.setTextColor(Color.WHITE)
                    textView.textSize = 14f

                    // A button is added only for a present action whose type is not UNDEFINED; an
                    // INTERNAL action gets a button whose click only dismisses the snackbar.
                    if (message.action != null && message.action.type != RichUserMessage.Type.UNDEFINED) {
                        setAction(message.action.text) {
                            when (message.action.type) {
                                RichUserMessage.Type.EXTERNAL -> {
                                    // Failures to open the link are ignored
                                    try {
                                        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(message.action.link)))
                                    } catch (e: Throwable) {
                                    }
                                }
                                RichUserMessage.Type.INTERNAL, RichUserMessage.Type.UNDEFINED -> {}
                            }.exhaustive()
                        }
                        // DEFAULT keeps the standard background, so the accent color stays
                        // readable; colored backgrounds get white action text.
                        if (message.emotion == Emotion.DEFAULT)
                            setActionTextColor(ContextCompat.getColor(coordinatorLayout.context, R.color.accent))
                        else
                            setActionTextColor(Color.WHITE)

                        val buttonView = view.findViewById<Button>(R.id.snackbar_action)
                        buttonView.typeface = Roboto.medium
                    }

                    // POSITIVE and NEGATIVE tint the whole snackbar, while DEFAULT leaves the
                    // theme background.
                    when (message.emotion) {
                        Emotion.POSITIVE -> {
                            view.setBackgroundColor(ContextCompat.getColor(view.context, R.color.blue_400))
                        }
                        Emotion.NEGATIVE -> {
                            view.setBackgroundColor(ContextCompat.getColor(view.context, R.color.red_400))
                        }
                        Emotion.DEFAULT -> {}
                    }.exhaustive()
                }.show()
            }
        }.exhaustive()
    }
