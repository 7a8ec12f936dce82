/*
 * Displays what MvpCheckSuspectsPresenter pushes to it: a progress ring, an avatar, a name, a
 * status message and a start/stop button. The presenter drives the screen by calling the set*
 * methods. A button click is passed back through presenter.toggle(), and setButtonText and
 * setButtonEnabled then show whether a run is started or allowed. Error codes 0 to 3 each map to a
 * message, and any other code throws.
 */
package normeto.plus.activities.searchDeceivers.fragments

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.arellomobile.mvp.presenter.InjectPresenter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_search_deceivers.*
import normeto.plus.R
import normeto.plus.base.fragments.MvpBaseFragment

class SearchDeceiversFragment : MvpBaseFragment(), MvpCheckSuspectsView {

    @InjectPresenter
    lateinit var presenter: MvpCheckSuspectsPresenter

    override fun createView(): View = inflate(R.layout.fragment_search_deceivers)

    /**
     * The function body is a when-expression, so the snackbar branch ends in Unit to keep the
     * result type Unit. Any code outside 0 to 3 throws a RuntimeException instead of being
     * ignored.
     */
    @SuppressWarnings("BlankLine")
    override fun setCheckSuspectsError(
        @MvpCheckSuspectsView.CheckSuspectsError error: Int
    ) = when (error) {
        0 -> showConnectionErrorMessage()

        1 -> showBackendErrorMessage()

        2 -> showSomethingWentWrongMessage()

        3 -> { showSnackbar(R.string.sc_detect_deceivers_no_users); Unit }

        else -> throw RuntimeException()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The button is enabled again each time the view is created, until the presenter calls
        // setButtonEnabled(false).
        button.isEnabled = true

        button.setOnClickListener { presenter.toggle() }
    }

    override fun setCheckSuspectsMaxRingProgress(progress: Int) {
        simpleProgressRing.setMaxProgress(progress)
    }

    override fun setCheckSuspectsRingProgress(progress: Int) {
        simpleProgressRing.setProgress(progress)
    }

    /**
     * Clearing first cancels any earlier request on this ImageView, so a late result cannot
     * overwrite the new image. A null url shows the circle-cropped placeholder directly.
     */
    override fun setAvatarUrl(url: String?) {
        if (url == null) {
            Glide.with(avatarImageView).clear(avatarImageView)

            Glide
                .with(avatarImageView)
                .load(R.mipmap.placeholder_devil_circle_80dp)
                .apply(RequestOptions().circleCrop())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(avatarImageView)
        } else {
            Glide
                .with(avatarImageView)
                .clear(avatarImageView)

            // This load is tied to the fragment's lifecycle, and the placeholder stays visible
            // until the url finishes loading.
            Glide
                .with(this)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(
                    RequestOptions()
                        .placeholder(R.mipmap.placeholder_devil_circle_80dp)
                        .circleCrop()
                )
                .into(avatarImageView)
        }
    }

    override fun setName(name: String?) {
        // Both a null name and an empty name fall back to the fixed name resource.
        if (TextUtils.isEmpty(name))
            nameTextView.setText(R.string.sc_deceivers_show_case_fake_user_name)
        else
            nameTextView.text = name
    }

    @SuppressWarnings("MagicNumber")
    override fun setMessageTimeout(millis: Long) {
        // Pads a value to two digits with a leading zero
        val twoDigits: (Long) -> String = { if (it <= 9) "0$it" else "$it" }

        // Whole hours are taken off first, then whole minutes, and the rest becomes seconds. For
        // example, 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds, shown as 1, then the
        // lowercased R.string.h text, then 02:05. An input of 125,000 ms has no hours and shows
        // only 02:05.
        val hours = TimeUnit.MILLISECONDS.toHours(millis)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millis - TimeUnit.HOURS.toMillis(hours))
        val secs = TimeUnit.MILLISECONDS.toSeconds(millis - TimeUnit.HOURS.toMillis(hours) -
            TimeUnit.MINUTES.toMillis(minutes))
        val timeText =
            if (hours > 0) "$hours ${getString(R.string.h).toLowerCase()} ${twoDigits(minutes)}:${twoDigits(secs)}"
            else "${twoDigits(minutes)}:${twoDigits(secs)}"

        // The literal "[time]" token in the resource text is replaced with the formatted duration.
        val message =
            getString(R.string.sc_detect_deceivers_not_available).replace("[time]", timeText)

        messageTextView.text = message
    }

    @SuppressWarnings("MagicNumber")
    override fun setMessageProgress(isLoading: Boolean, stepsCount: Int, step: Int, found: Int) {
        // While loading, only the wait text is shown. Otherwise step 3 of 10 with 2 found produces
        // "3/10, " followed by the lowercased found label and " 2".
        if (isLoading) {
            messageTextView.setText(R.string.pleaseWait)
        }
        else {
            messageTextView.text = StringBuilder().apply {
                append(step)
                append("/")
                append(stepsCount)
                append(", ")
                append(getString(R.string.sc_detect_deceivers_found).toLowerCase())
                append(" ")
                append(found)
            }.toString()
        }
    }

    override fun setMessageOnAvailable() {
        messageTextView.setText(R.string.sc_detect_deceivers_available_now)
    }

    /**
     * A disabled button is also dimmed by setting the wrapper's alpha to 0.7, and enabling it
     * restores full opacity.
     */
    override fun setButtonEnabled(isAvailable: Boolean) {
        if (isAvailable) {
            button.isEnabled = true
            buttonWrapper.alpha = 1f
        }
        else {
            button.isEnabled = false
            buttonWrapper.alpha = 0.7f
        }
    }

    override fun setButtonText(isStarted: Boolean) {
        if (isStarted)
            button.setText(R.string.sc_detect_deceivers_action_button_nonactive)
        else
            button.setText(R.string.sc_detect_deceivers_action_button_active)
    }

    companion object {
        private const val TAG = "SearchDeceiversFragment"
    }
}
