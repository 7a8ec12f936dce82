/*
 * Shows a like-task screen: one post at a time with a like button, a skip button and a
 * double-tap-to-like photo, plus a reward tip, a task counter and a state-specific message panel.
 * Everything depends on the Koin scope "user_scope": without it no view is inflated and the
 * lifecycle hooks do nothing. Each onStart launches three coroutines that read the view model's
 * reward-info channel, its state channel and the message bus; each is cancelled on ON_STOP and
 * launched again on the next start. Button states, overlays and the message panel come only from
 * the latest state, and setMessage hides any part whose text is null or a default localized value.
 */
package normeto.plus.fragments.likeTasks

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch
import normeto.plus.R
import normeto.plus.coroutines.MainCoroutineScope
import normeto.plus.coroutines.implementation
import normeto.plus.listenRichUserMessages
import normeto.plus.messages.MessageScope
import normeto.plus.messages.UserMessagesBus
import normeto.plus.model.LocalizedStrings
import normeto.plus.model.RichUserMessage
import normeto.plus.storage.AppStorage
import normeto.plus.utils.setBackgroundCompat
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.scope.getViewModel
import utils.SpannableTools

/**
 * Coroutine support, including launch, cancelOn, cancelJobs and cancelScope, comes from delegating
 * MainCoroutineScope to implementation(TAG).
 */
class LikeTasksFragment : Fragment(), MainCoroutineScope by implementation(TAG) {

    companion object {
        const val TAG = "LikeTasksFragment"

        /**
         * Setting this property also changes alpha, so a disabled button is dimmed to 0.3 and an
         * enabled one is restored to full opacity; the getter reads only isEnabled.
         */
        private var View.enabled: Boolean
            get() = this.isEnabled
            set(value) {
                if (value) {
                    this.isEnabled = true
                    this.alpha = 1F
                } else {
                    this.isEnabled = false
                    this.alpha = 0.3F
                }
            }

        /**
         * False maps to GONE, not INVISIBLE, so a hidden view takes no layout space; the getter is
         * true only for VISIBLE.
         */
        private var View.visible: Boolean
            get() = this.visibility == View.VISIBLE
            set(value) {
                this.visibility = if (value) View.VISIBLE else View.GONE
            }
    }

    init {
        // Runs in the constructor, so the coroutine scope is tied to the fragment lifecycle before
        // onStart launches the jobs that use cancelOn.
        attachCoroutineScopeToLifecycle(this)
    }

    /**
     * Null when the user scope is not open. viewModel and messagesBus force-unwrap it, so every
     * use of them is reached only after a null check on scope, or from views that exist only when
     * scope is present.
     */
    private val scope by lazy { getKoin().getScopeOrNull("user_scope") }
    /**
     * Resolved from the user scope, with this fragment as the ViewModel owner, so it lives as long
     * as the fragment does.
     */
    private val viewModel by lazy { scope!!.getViewModel<LikeTasksViewModel>(owner = { ViewModelOwner.from(this) }) }
    private val messagesBus by lazy { scope!!.get<UserMessagesBus>() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // With no scope this returns null and the fragment has no view, so onViewCreated and its
        // click listeners are never set up. The null root means the layout's own root layout
        // params are not applied.
        return scope?.let { inflater.inflate(R.layout.frg_like_tasks, null) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<FloatingActionButton>(R.id.skip_button).setOnClickListener {

            viewModel.nextTask()
        }

        requireView().findViewById<FloatingActionButton>(R.id.like_button).setOnClickListener {

            // activity!! throws if the fragment is no longer attached when the click arrives.
            viewModel.like(activity!!)
        }

        val avatarImageView = requireView().findViewById<ImageView>(R.id.post_owner_avatar_image_view)

        // A grey oval placeholder behind the avatar, seen until Glide draws the circle-cropped
        // image over it.
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.OVAL
        drawable.setColor(ContextCompat.getColor(context!!, R.color.grey_400))
        avatarImageView.setBackgroundCompat(drawable)

        // A double tap on the photo likes the post
        requireView().findViewById<ImageView>(R.id.photo_image_view).setOnClickListener(object : View.OnClickListener {

            // Each listener object keeps its own time of the last click. It starts at 0, so a
            // first click never counts as a double tap.
            private var previousClickTime = 0L
            override fun onClick(v: View?) {

                // Two clicks at most 400 ms apart like the post. For clicks at 1000 and 1300 ms
                // the gap is 300, which is 400 or less, so like is called.
                if (System.currentTimeMillis() - previousClickTime <= 400) {

                    viewModel.like(activity!!)
                }

                // Updated on every click, even one that just liked. Taps at 0, 300 and 600 ms
                // therefore call like twice.
                previousClickTime = System.currentTimeMillis()
            }
        })
    }

    override fun onResume() {
        super.onResume()

        // The view model is touched only when the user scope exists, because viewModel would throw
        // otherwise.
        scope?.let { viewModel.onResume() }
    }

    override fun onPause() {
        super.onPause()

        scope?.let { viewModel.onPause() }
    }

    override fun onStart() {
        super.onStart()

        scope?.let {

            // Splits on single spaces and colours the last word with the accent colour. "Get 5
            // energy" becomes "Get 5 " followed by a coloured "energy". A string with one word
            // comes back unchanged.
            fun highlightLastWord(string: String): CharSequence {

                val words = string.split(" ")

                return if (words.size > 1) {

                    val builder = SpannableStringBuilder()
                    // This joins every word except the last with single spaces.
                    builder.append(words.run { if (this.size > words.size - 1) this.subList(0, words.size - 1) else this }.joinToString(" "))
                    builder.append(" ")
                    builder.append(SpannableTools.color(words[words.size - 1], ContextCompat.getColor(context!!, R.color.accent)))
                    builder

                } else {

                    string
                }
            }

            // Reward-tip loop. It handles each reward info as it arrives and stops at ON_STOP.
            launch {

                viewModel.binder.rewardInfoChannel.consumeEach { info ->

                    val storage = it.get<AppStorage>()

                    // Localized strings are read from storage on every reward info, with the STUB
                    // set used when storage has none.
                    val strings = storage.get(LocalizedStrings::class.java) ?: LocalizedStrings.STUB

                    val rewardText = requireView().findViewById<TextView>(R.id.tip_text_view)

                    // A zero or negative amount shows "***". A crystals tip is plain text, while
                    // an energy tip gets its last word highlighted.
                    rewardText.text = when (info.kind) {

                        RewardKind.CRYSTALS -> {

                            if (info.crystals > 0) {

                                strings.frg_like_tasks_crystals_reward_tip(info.crystals.toString())

                            } else {

                                "***"
                            }
                        }
                        RewardKind.ENERGY -> {

                            if (info.energy > 0) {

                                highlightLastWord(strings.frg_like_tasks_energy_reward_tip(info.energy.toString()))

                            } else {

                                "***"
                            }
                        }
                    }
                }
            }.cancelOn(Lifecycle.Event.ON_STOP)

            launch {

                // Unlike the reward loop, this loop reads the strings once per start, so strings
                // stored later are not picked up until the next onStart.
                val strings = it.get<AppStorage>().get(LocalizedStrings::class.java) ?: LocalizedStrings.STUB

                viewModel.binder.stateChannel.consumeEach { state ->

                    val currentTask = state.currentTask

                    // The post card is filled only when there is a task and the state is not
                    // Loading, so a Loading state that still carries a task blanks the card.
                    if (currentTask != null && state !is LikeTasksState.Loading) {

                        requireView().findViewById<ImageView>(R.id.photo_image_view).visible = true
                        requireView().findViewById<TextView>(R.id.post_likes_count_text_view).text = currentTask.loadedPost.likes.toString()
                        requireView().findViewById<TextView>(R.id.post_comments_count_text_view).text = currentTask.loadedPost.comments.toString()
                        // When the owner has no name, the userURL is shown in its place.
                        requireView().findViewById<TextView>(R.id.post_owner_name_text_view).text = currentTask.owner.name ?: currentTask.owner.userURL
                        requireView().findViewById<TextView>(R.id.post_owner_short_link_text_view).text = "@${currentTask.owner.userURL}"

                        val avatarImageView = requireView().findViewById<ImageView>(R.id.post_owner_avatar_image_view)
                        // The previous request is cleared before loading, so the last task's
                        // avatar is not left in view while the new one loads.
                        Glide.with(avatarImageView).clear(avatarImageView)

                        Glide.with(avatarImageView)
                            .load(currentTask.owner.avatarURL)
                            .apply(RequestOptions().circleCrop())
                            .into(avatarImageView)

                        val postImageView = requireView().findViewById<ImageView>(R.id.photo_image_view)
                        Glide.with(postImageView).clear(postImageView)

                        Glide.with(postImageView)
                            .load(currentTask.loadedPost.displayURL)
                            .apply(RequestOptions().centerCrop())
                            .into(postImageView)

                    } else {

                        // Without a showable task the photo is hidden, every text shows "***", and
                        // both images are cleared.
                        requireView().findViewById<ImageView>(R.id.photo_image_view).visible = false
                        requireView().findViewById<TextView>(R.id.post_likes_count_text_view).text = "***"
                        requireView().findViewById<TextView>(R.id.post_comments_count_text_view).text = "***"
                        requireView().findViewById<TextView>(R.id.post_owner_name_text_view).text = "***"
                        requireView().findViewById<TextView>(R.id.post_owner_short_link_text_view).text = "***"

                        val avatarImageView = requireView().findViewById<ImageView>(R.id.post_owner_avatar_image_view)
                        Glide.with(avatarImageView).clear(avatarImageView)

                        val postImageView = requireView().findViewById<ImageView>(R.id.photo_image_view)
                        Glide.with(postImageView).clear(postImageView)
                    }

                    // The counter comes from the task's properties, or else from a
                    // ComfortingReward state's properties. In any other state without a task it
                    // keeps its last text.
                    if (currentTask != null) {

                        requireView().findViewById<TextView>(R.id.tasks_counter_text_view).text = strings.frg_like_tasks_counter(
                            completedTasks = currentTask.properties.completedTasks.toString(),
                            maxTasks = currentTask.properties.maxTasks.toString()
                        )

                    } else if (state is LikeTasksState.ComfortingReward) {

                        requireView().findViewById<TextView>(R.id.tasks_counter_text_view).text = strings.frg_like_tasks_counter(
                            completedTasks = state.properties.completedTasks.toString(),
                            maxTasks = state.properties.maxTasks.toString()
                        )
                    }

                    // Each branch sets both buttons, the confirmation and loading overlays and the
                    // message panel. The like icon is set explicitly in Task, NotFound,
                    // NotConfirmed and Limit; Loading, Confirming and ComfortingReward keep
                    // whichever icon was set last.
                    when (state) {

                        is LikeTasksState.Loading -> {

                            // While loading, both actions are blocked and only the search text is
                            // shown.
                            requireView().findViewById<FloatingActionButton>(R.id.like_button).enabled = false
                            requireView().findViewById<FloatingActionButton>(R.id.skip_button).enabled = false

                            requireView().findViewById<LinearLayout>(R.id.confirmation_layout).visible = false
                            requireView().findViewById<LinearLayout>(R.id.post_loading_layout).visible = true

                            requireView().findViewById<TextView>(R.id.post_loading_text_view).text = strings.frg_like_tasks_task_search

                            setMessage(null, null, null)
                        }

                        is LikeTasksState.Task -> {

                            requireView().findViewById<FloatingActionButton>(R.id.like_button).setImageDrawable(AppCompatResources.getDrawable(activity!!, R.drawable.ic_like_accent_36dp))
                            requireView().findViewById<FloatingActionButton>(R.id.like_button).enabled = true
                            requireView().findViewById<FloatingActionButton>(R.id.skip_button).enabled = true

                            requireView().findViewById<LinearLayout>(R.id.confirmation_layout).visible = false
                            requireView().findViewById<LinearLayout>(R.id.post_loading_layout).visible = false

                            setMessage(null, null, null)
                        }

                        is LikeTasksState.NotFound -> {

                            // NotFound leaves like disabled but skip enabled, and shows the
                            // not-found message.
                            requireView().findViewById<FloatingActionButton>(R.id.like_button).setImageDrawable(AppCompatResources.getDrawable(activity!!, R.drawable.ic_like_accent_36dp))
                            requireView().findViewById<FloatingActionButton>(R.id.like_button).enabled = false
                            requireView().findViewById<FloatingActionButton>(R.id.skip_button).enabled = true

                            requireView().findViewById<LinearLayout>(R.id.confirmation_layout).visible = false
                            requireView().findViewById<LinearLayout>(R.id.post_loading_layout).visible = false

                            setMessage(
                                emoji = strings.frg_like_tasks_task_not_found_emoji,
                                title = strings.frg_like_tasks_task_not_found_title,
                                message = strings.frg_like_tasks_task_not_found_message
                            )
                        }

                        is LikeTasksState.Confirming -> {

                            // While confirming, both buttons are disabled and the confirmation
                            // overlay is shown.
                            requireView().findViewById<FloatingActionButton>(R.id.like_button).enabled = false
                            requireView().findViewById<FloatingActionButton>(R.id.skip_button).enabled = false

                            requireView().findViewById<LinearLayout>(R.id.confirmation_layout).visible = true
                            requireView().findViewById<TextView>(R.id.confirming_text_view).text = strings.frg_like_tasks_task_confirmation

                            requireView().findViewById<LinearLayout>(R.id.post_loading_layout).visible = false

                            setMessage(null, null, null)
                        }

                        is LikeTasksState.NotConfirmed -> {

                            // NotConfirmed switches the like button to the done icon and enables
                            // both buttons.
                            requireView().findViewById<FloatingActionButton>(R.id.like_button).setImageDrawable(AppCompatResources.getDrawable(activity!!, R.drawable.ic_done_green_36dp))
                            requireView().findViewById<FloatingActionButton>(R.id.like_button).enabled = true
                            requireView().findViewById<FloatingActionButton>(R.id.skip_button).enabled = true

                            requireView().findViewById<LinearLayout>(R.id.confirmation_layout).visible = false
                            requireView().findViewById<LinearLayout>(R.id.post_loading_layout).visible = false

                            setMessage(null, null, null)
                        }

                        is LikeTasksState.ComfortingReward -> {

                            // ComfortingReward blocks liking but still allows skipping.
                            requireView().findViewById<FloatingActionButton>(R.id.like_button).enabled = false
                            requireView().findViewById<FloatingActionButton>(R.id.skip_button).enabled = true

                            requireView().findViewById<LinearLayout>(R.id.confirmation_layout).visible = false
                            requireView().findViewById<LinearLayout>(R.id.post_loading_layout).visible = false

                            setMessage(
                                emoji = strings.frg_like_tasks_comforting_reward_emoji,
                                title = strings.frg_like_tasks_comforting_reward_title,
                                message = strings.frg_like_tasks_comforting_reward_message
                            )
                        }

                        is LikeTasksState.Limit -> {

                            requireView().findViewById<FloatingActionButton>(R.id.like_button).enabled = false
                            requireView().findViewById<FloatingActionButton>(R.id.like_button).setImageDrawable(AppCompatResources.getDrawable(activity!!, R.drawable.ic_like_accent_36dp))
                            requireView().findViewById<FloatingActionButton>(R.id.skip_button).enabled = true

                            requireView().findViewById<LinearLayout>(R.id.confirmation_layout).visible = false
                            requireView().findViewById<LinearLayout>(R.id.post_loading_layout).visible = false

                            // Limit takes its title and message from the state itself, and only
                            // its emoji from the localized strings.
                            setMessage(
                                emoji = strings.frg_like_tasks_limit_emoji,
                                title = state.title,
                                message = state.message
                            )
                        }
                    }
                }

            }.cancelOn(Lifecycle.Event.ON_STOP)

            launch {

                val layout = requireView().findViewById<CoordinatorLayout>(R.id.coordinator_layout)
                // Receives messages for the LIKE_TASKS scope, with this coroutine passed to
                // receive. listenRichUserMessages shows them inside the coordinator layout.
                val channel: ReceiveChannel<RichUserMessage> = messagesBus.receive(this, MessageScope.LIKE_TASKS)
                this@LikeTasksFragment.listenRichUserMessages(layout, channel)

            }.cancelOn(Lifecycle.Event.ON_STOP)
        }
    }

    /**
     * A text counts as present only when it is non-null and not a default localized value. The
     * title spacer needs both title and message. The emoji spacer needs the emoji plus a title or
     * a message. The panel hides when none of the three is present. For an emoji with a null title
     * and a message, the panel and emoji spacer show, while the title spacer and title view hide.
     */
    private fun setMessage(emoji: String?, title: String?, message: String?) {

        requireView().findViewById<FrameLayout>(R.id.title_space_view).apply { visible = listOf(title, message).all { it != null && !LocalizedStrings.isDefault(it) } }
        requireView().findViewById<FrameLayout>(R.id.emoji_space_view).apply { visible = emoji != null && !LocalizedStrings.isDefault(emoji) && listOf(title, message).any { it != null && !LocalizedStrings.isDefault(it) } }
        requireView().findViewById<LinearLayout>(R.id.message_layout).run {

            if (listOf(emoji, title, message).all { it == null || LocalizedStrings.isDefault(it) }) {

                visible = false

            } else {

                visible = true

                val emojiTextView = requireView().findViewById<TextView>(R.id.emoji_text_view)

                if (emoji != null && !LocalizedStrings.isDefault(emoji)) {

                    emojiTextView.visible = true
                    emojiTextView.text = emoji

                } else {

                    emojiTextView.visible = false
                }

                val titleTextView = requireView().findViewById<TextView>(R.id.title_text_view)

                if (title != null && !LocalizedStrings.isDefault(title)) {

                    titleTextView.visible = true
                    titleTextView.text = title

                } else {

                    titleTextView.visible = false
                }

                val messageTextView = requireView().findViewById<TextView>(R.id.message_text_view)

                if (message != null && !LocalizedStrings.isDefault(message)) {

                    messageTextView.text = message
                    // The message text view is shown only with real text, just like the emoji and
                    // title views above.
                    messageTextView.visible = true

                } else {

                    messageTextView.visible = false
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Jobs and the scope are cancelled only when the user scope existed, which is the only
        // case in which any coroutine was launched.
        if (scope != null) {

            cancelJobs()
            cancelScope()
        }
    }
}
