package normeto.plus.activities.searchDeceivers.fragments

import androidx.annotation.IntDef
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import normeto.plus.mvp.views.CommandsViewState

/** The scan for deceivers: its button, ring, message and the user being checked. */
interface MvpCheckSuspectsView : MvpView {
    /** 0 network, 1 backend, 2 other, 3 no users to check. */
    @IntDef(0, 1, 2, 3)
    @Retention(AnnotationRetention.SOURCE)
    annotation class CheckSuspectsError

    @StateStrategyType(SkipStrategy::class)
    fun setCheckSuspectsError(@CheckSuspectsError error: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setCheckSuspectsMaxRingProgress(progress: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setCheckSuspectsRingProgress(progress: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setAvatarUrl(url: String?)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setName(name: String?)

    /** The three messages share one tag: only the latest stays. */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setMessageTimeout(millis: Long)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setMessageProgress(isLoading: Boolean, stepsCount: Int, step: Int, found: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setMessageOnAvailable()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setButtonEnabled(isAvailable: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setButtonText(isStarted: Boolean)
}

open class `MvpCheckSuspectsView$$State` : CommandsViewState<MvpCheckSuspectsView>(), MvpCheckSuspectsView {
    private val single = AddToEndSingleStrategy::class.java

    override fun setCheckSuspectsError(error: Int) = command("setCheckSuspectsError", SkipStrategy::class.java) { it.setCheckSuspectsError(error) }
    override fun setCheckSuspectsMaxRingProgress(progress: Int) = command("setCheckSuspectsMaxRingProgress", single) { it.setCheckSuspectsMaxRingProgress(progress) }
    override fun setCheckSuspectsRingProgress(progress: Int) = command("setCheckSuspectsRingProgress", single) { it.setCheckSuspectsRingProgress(progress) }
    override fun setAvatarUrl(url: String?) = command("setAvatarUrl", single) { it.setAvatarUrl(url) }
    override fun setName(name: String?) = command("setName", single) { it.setName(name) }
    override fun setMessageTimeout(millis: Long) = command("message", single) { it.setMessageTimeout(millis) }
    override fun setMessageProgress(isLoading: Boolean, stepsCount: Int, step: Int, found: Int) =
        command("message", single) { it.setMessageProgress(isLoading, stepsCount, step, found) }
    override fun setMessageOnAvailable() = command("message", single) { it.setMessageOnAvailable() }
    override fun setButtonEnabled(isAvailable: Boolean) = command("setButtonEnabled", single) { it.setButtonEnabled(isAvailable) }
    override fun setButtonText(isStarted: Boolean) = command("setButtonText", single) { it.setButtonText(isStarted) }
}
