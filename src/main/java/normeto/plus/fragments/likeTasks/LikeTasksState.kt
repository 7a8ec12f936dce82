/*
 * Each screen state of the like-task flow is a subclass here; states carrying a LikeTask.RealTask
 * expose it through currentTask, and the others give null.
 */
package normeto.plus.fragments.likeTasks

import normeto.plus.interactors.LikeTask
import normeto.plus.interactors.LikeTaskProperties

sealed class LikeTasksState {
    object NotFound : LikeTasksState()
    data class ComfortingReward(val properties: LikeTaskProperties) : LikeTasksState()
    // [Loading] may or may not carry a task
    data class Loading(val task: LikeTask.RealTask?) : LikeTasksState()
    data class Task(val task: LikeTask.RealTask) : LikeTasksState()
    data class Limit(
        val title: String,
        val message: String,
        val action: String,
        val timeToWaitSeconds: Long,
    ) : LikeTasksState()
    data class NotConfirmed(val task: LikeTask.RealTask) : LikeTasksState()
    data class Confirming(val task: LikeTask.RealTask) : LikeTasksState()

    /**
     * The when has no else branch, so a new subclass will not compile until it is mapped here;
     * Loading yields its task, which may be null.
     */
    val currentTask
        get() = when (this) {
            is NotFound -> null
            is Loading -> task
            is Task -> task
            is Limit -> null
            is NotConfirmed -> task
            is Confirming -> task
            is ComfortingReward -> null
        }
}
