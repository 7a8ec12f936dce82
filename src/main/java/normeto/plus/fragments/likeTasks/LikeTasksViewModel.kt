/*
 * Runs a screen of like tasks: it loads tasks through getLikeTaskInteractor and publishes the
 * screen state and reward info on two conflated broadcast channels, which the UI reads through
 * binder. The first task loads 600 ms after construction, and later tasks load through nextTask.
 * like() opens the task's post in an external app, turns on a 60-second foreground and sets
 * shouldConfirm. The next onResume then calls confirm, which calls confirmLikeTaskInteractor,
 * shows a reward toast and loads the next task. All coroutines run on Dispatchers.IO under one
 * job, which onCleared cancels.
 */
package normeto.plus.fragments.likeTasks

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log

import androidx.lifecycle.ViewModel

import java.util.concurrent.CancellationException

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consumeEach

import normeto.plus.R
import normeto.plus.interactors.ConfirmLikeTaskInteractor
import normeto.plus.interactors.GetLikeTaskInteractor
import normeto.plus.interactors.LikeTask
import normeto.plus.messages.MessageScope
import normeto.plus.messages.UserMessagesBus
import normeto.plus.model.LocalizedStrings
import normeto.plus.model.RichUserMessage
import normeto.plus.model.UserBalance
import normeto.plus.repositories.ResourcesRepository
import normeto.plus.services.foreground.ForegroundServiceConnector
import normeto.plus.storage.AppStorage

class LikeTasksViewModel(
    private val getLikeTaskInteractor: GetLikeTaskInteractor,
    private val confirmLikeTaskInteractor: ConfirmLikeTaskInteractor,
    private val userMessagesBus: UserMessagesBus,
    private val foregroundServiceConnector: ForegroundServiceConnector,
    private val resourcesRepository: ResourcesRepository,
    private val appStorage: AppStorage
) : ViewModel(), CoroutineScope {

    /**
     * Each read of either property opens a new subscription. It starts with the channel's latest
     * value, and the reader must cancel it when done.
     */
    interface Binder {
        val stateChannel: ReceiveChannel<LikeTasksState>
        val rewardInfoChannel: ReceiveChannel<RewardInfo>
    }

    companion object {
        private const val TAG = "LikeTasksViewModel"
        private const val FOREGROUND_TAG = "like_tasks"
    }

    /**
     * These are getters, not stored values, so every access returns a separate subscription.
     */
    val binder: Binder = object : Binder {
        override val stateChannel get() = this@LikeTasksViewModel.stateChannel.openSubscription()
        override val rewardInfoChannel get() = this@LikeTasksViewModel.rewardInfoChannel.openSubscription()
    }

    /**
     * Set true only after the external app was started. While it is true, like() does nothing,
     * until onResume clears it and confirms.
     */
    private var shouldConfirm = false

    /**
     * copy() keeps the fields that each writer doesn't change: loadTask writes crystals and
     * energy, and the balance observer writes kind.
     */
    private val rewardInfoChannel = ConflatedBroadcastChannel(RewardInfo.DEFAULT)
    /**
     * Loading(null) means there is no current task yet, so confirm and like have nothing to act
     * on.
     */
    private val stateChannel = ConflatedBroadcastChannel<LikeTasksState>(LikeTasksState.Loading(null))

    private val job: CompletableJob = Job()
    /**
     * The getter builds a new context on each read, but every one shares job, so cancelling job
     * stops every launch. The handler logs uncaught failures instead of letting them propagate.
     */
    override val coroutineContext: CoroutineContext get() = Dispatchers.IO + job + CoroutineExceptionHandler { _, e ->
        Log.e(TAG, e.toString(), e)
    }

    init {
        launch {
            // Runs until job is cancelled, and null balances are skipped. For example, energy -3
            // selects ENERGY, while energy 0 or 5 selects CRYSTALS; confirm later reads this to
            // choose the reward type.
            appStorage.receive(UserBalance::class.java).consumeEach { balance ->
                balance?.also {
                    rewardInfoChannel.send(
                        rewardInfoChannel.value.copy(
                            kind = if (balance.energy < 0) RewardKind.ENERGY else RewardKind.CRYSTALS
                        )
                    )
                }
            }
        }

        launch {
            delay(600)
            loadTask()
        }
    }

    fun nextTask() {
        launch {
            loadTask()
        }
    }

    private suspend fun loadTask() {
        // Carries the previous task into Loading, so currentTask stays readable while the new one
        // is fetched.
        stateChannel.send(LikeTasksState.Loading(stateChannel.value.currentTask))
        try {
            when (val task = getLikeTaskInteractor.get()) {
                is LikeTask.ComfortingReward -> {
                    // runCatching keeps a failed reward-info send from stopping the state update
                    // below.
                    runCatching {
                        rewardInfoChannel.send(
                            rewardInfoChannel.value.copy(
                                crystals = task.properties.crystalsReward,
                                energy = task.properties.energyReward
                            )
                        )
                    }
                    // The toast amount comes from task.crystals, while the reward info comes from
                    // task.properties.crystalsReward.
                    stateChannel.send(LikeTasksState.ComfortingReward(task.properties))
                    appStorage.get(LocalizedStrings::class.java)?.also { strings ->
                        userMessagesBus.send(
                            MessageScope.LIKE_TASKS,
                            RichUserMessage.toast(
                                message = strings.msg_gotten_crystals(task.crystals.toString()),
                                emotion = RichUserMessage.Emotion.POSITIVE
                            )
                        )
                    }
                }
                is LikeTask.RealTask -> {
                    runCatching {
                        rewardInfoChannel.send(
                            rewardInfoChannel.value.copy(
                                crystals = task.properties.crystalsReward,
                                energy = task.properties.energyReward
                            )
                        )
                    }
                    stateChannel.send(LikeTasksState.Task(task))
                }
                is LikeTask.LimitExceeded -> {
                    stateChannel.send(
                        LikeTasksState.Limit(
                            title = task.title,
                            message = task.message,
                            action = task.action,
                            timeToWaitSeconds = task.timeToWaitSeconds
                        )
                    )
                }
                is LikeTask.NotFound -> stateChannel.send(LikeTasksState.NotFound)
            }
        } catch (e: Throwable) {
            // java.util.concurrent.CancellationException is the type that coroutine cancellation
            // throws on the JVM. Rethrowing it lets the coroutine stop instead of reporting it as
            // an error.
            if (e is CancellationException) {
                throw e
            }
            // Any other failure is sent to the message bus, and the screen falls back to NotFound.
            userMessagesBus.send(MessageScope.LIKE_TASKS, e)
            stateChannel.send(LikeTasksState.NotFound)
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent. Flag 0 asks for no
     * extra package details.
     */
    private fun isPackageInstalled(packageName: String, packageManager: PackageManager): Boolean {
        return try {
            packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    private fun onNeedInstagramAppToContinue() {
        launch {
            // Without localized strings, no dialog is shown.
            val strings = appStorage.get(LocalizedStrings::class.java) ?: return@launch
            userMessagesBus.send(
                MessageScope.LIKE_TASKS,
                RichUserMessage.Dialog(
                    title = strings.rmsg_need_instagram_app_title,
                    message = strings.rmsg_need_instagram_app_message,
                    picture = resourcesRepository.vector(R.drawable.img_popcorn_120h),
                    action = RichUserMessage.Action(
                        text = strings.rmsg_need_instagram_app_action,
                        link = "https://play.google.com/store/apps/details?id=com.instagram.android",
                        type = RichUserMessage.Type.EXTERNAL
                    )
                )
            )
        }
    }

    fun like(activity: Activity) {
        // Ignores further taps while a launched like still waits for onResume to confirm it.
        if (shouldConfirm) {
            return
        }
        val state = stateChannel.value
        // NotConfirmed retries the confirmation without reopening the app. States other than
        // NotConfirmed and Task are ignored.
        if (state is LikeTasksState.NotConfirmed) {
            confirm()
        } else if (state is LikeTasksState.Task) {
            val packageManager = activity.packageManager
            val packageNameOfInstagram = "com.instagram.android"
            if (isPackageInstalled(packageNameOfInstagram, packageManager)) {
                // A Task state with a null currentTask does nothing.
                val task = stateChannel.value.currentTask ?: return
                try {
                    // Restricting the intent to the package opens the post in that app only. If
                    // startActivity throws, for example because no activity matches, the catch
                    // below reports it.
                    val i = Intent(Intent.ACTION_VIEW, Uri.parse(task.loadedPost.externalPostURL))
                    i.setPackage(packageNameOfInstagram)
                    activity.startActivity(i)
                    // confirm turns this off under the same FOREGROUND_TAG.
                    foregroundServiceConnector.setForeground(
                        ForegroundServiceConnector.Foreground.Enabled(
                            FOREGROUND_TAG,
                            ForegroundServiceConnector.ForegroundDuration.Seconds(60)
                        )
                    )
                    // Set only after every step above succeeded, so onResume confirms only likes
                    // that were actually launched.
                    shouldConfirm = true
                } catch (e: Throwable) {
                    // A separate coroutine is needed because send suspends and like() is a plain
                    // function.
                    launch(Dispatchers.Default) {
                        userMessagesBus.send(MessageScope.LIKE_TASKS, e)
                    }
                }
            } else {
                onNeedInstagramAppToContinue()
            }
        }
    }

    fun onPause() {

    }

    fun onResume() {
        if (shouldConfirm) {
            // Cleared before confirm, so a second resume won't confirm the same task twice.
            shouldConfirm = false
            confirm()
        }
    }

    private fun confirm() {
        launch {
            // The state is checked again inside the coroutine, so a Loading or Confirming state
            // reached in the meantime skips the confirmation.
            if (stateChannel.value is LikeTasksState.Task || stateChannel.value is LikeTasksState.NotConfirmed) {
                // The foreground is turned off before the call, whatever the outcome.
                foregroundServiceConnector.setForeground(ForegroundServiceConnector.Foreground.Disabled(FOREGROUND_TAG))
                val task = stateChannel.value.currentTask ?: return@launch
                stateChannel.send(LikeTasksState.Confirming(task))
                try {
                    // The kind comes from the balance observer in init: negative energy selects an
                    // energy reward.
                    val rewardType = when (rewardInfoChannel.value.kind) {
                        RewardKind.CRYSTALS -> ConfirmLikeTaskInteractor.RewardType.Crystals
                        RewardKind.ENERGY -> ConfirmLikeTaskInteractor.RewardType.Energy
                    }
                    val reward = confirmLikeTaskInteractor.execute(task, rewardType)
                    appStorage.get(LocalizedStrings::class.java)?.also { strings ->
                        if (rewardType is ConfirmLikeTaskInteractor.RewardType.Crystals) {
                            userMessagesBus.send(
                                MessageScope.LIKE_TASKS,
                                RichUserMessage.toast(
                                    message = strings.msg_gotten_crystals(reward.crystals.toString()),
                                    emotion = RichUserMessage.Emotion.POSITIVE
                                )
                            )
                        } else if (rewardType is ConfirmLikeTaskInteractor.RewardType.Energy) {
                            // The energy toast shows the gain and the current balance, so without
                            // a stored balance no toast appears.
                            appStorage.get(UserBalance::class.java)?.also { balance ->
                                userMessagesBus.send(
                                    MessageScope.LIKE_TASKS,
                                    RichUserMessage.toast(
                                        message = strings.msg_energy_increased(reward.energy.toString(), balance.energy.toString()),
                                        emotion = RichUserMessage.Emotion.POSITIVE
                                    )
                                )
                            }
                        }
                    }
                } catch (e: Throwable) {
                    if (e is CancellationException) {
                        throw e
                    }
                    userMessagesBus.send(MessageScope.LIKE_TASKS, e)
                }
                // The next task loads after success or a reported failure, but a cancellation
                // skips it.
                nextTask()
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        runCatching {
            // Cancelling the broadcast channel also closes the subscriptions handed out through
            // binder.
            stateChannel.cancel()
        }
        runCatching {
            // Cancels running coroutines first, then the job itself, so later launch calls in this
            // scope start already cancelled.
            job.cancelChildren()
            job.cancel()
        }
    }
}
