package normeto.plus.activities.searchDeceivers.fragments

import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState
import com.prinevo.neutrinosdk.server.exceptions.BackendException
import java.io.IOException
import java.util.EmptyStackException
import normeto.plus.activities.interactors.SearchDeceiversInteractor
import normeto.plus.activities.interactors.SearchDeceiversTimeoutInteractor
import normeto.plus.mvp.CustomMvpPresenter
import org.koin.core.component.KoinComponent

/**
 * Runs the scan for deceivers of the signed-in user (the interactors of its "user_scope"): the
 * button starts or stops it; once a scan has run, the next waits for the cooldown, counted down
 * on the screen.
 */
@InjectViewState
class MvpCheckSuspectsPresenter : CustomMvpPresenter<MvpCheckSuspectsView>(), KoinComponent,
    SearchDeceiversInteractor.Callback, SearchDeceiversTimeoutInteractor.Callback {

    private var search: SearchDeceiversInteractor? = null
    private var timeout: SearchDeceiversTimeoutInteractor? = null
    private var stepsCount = 0
    private var step = 0
    private var found = 0
    private var isLoading = false

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        val scope = getKoin().getScopeOrNull("user_scope") ?: return
        search = scope.get<SearchDeceiversInteractor>().also { it.addCallback(this) }
        timeout = scope.get<SearchDeceiversTimeoutInteractor>().also {
            it.onCreate()
            it.addCallback(this)
        }
        showState()
    }

    fun toggle() {
        val search = search ?: return
        if (search.isStarted) search.stop()
        else if (timeout?.isTimeoutOver() == true) search.start()
    }

    private fun showState() {
        val search = search ?: return
        val timeout = timeout ?: return
        val started = search.isStarted
        val available = timeout.isTimeoutOver()
        viewState.setButtonText(started)
        viewState.setButtonEnabled(started || available)
        viewState.setCheckSuspectsMaxRingProgress(stepsCount)
        viewState.setCheckSuspectsRingProgress(step)
        when {
            started -> viewState.setMessageProgress(isLoading, stepsCount, step, found)
            available -> viewState.setMessageOnAvailable()
            else -> {
                viewState.setMessageTimeout(timeout.timeToUnblockingMillis())
                timeout.setTicked(true)
            }
        }
    }

    override fun updateStepsCount(count: Int) {
        stepsCount = count
        showState()
    }

    override fun updateStep(isLoading: Boolean, iteration: Int) {
        this.isLoading = isLoading
        step = iteration
        showState()
    }

    override fun updateUser(name: String?, shortLink: String?, avatarUrl: String?) {
        viewState.setName(name)
        viewState.setAvatarUrl(avatarUrl)
    }

    override fun updateFound(count: Int) {
        found = count
        showState()
    }

    override fun onError(thr: Throwable) {
        viewState.setCheckSuspectsError(when (thr) {
            is IOException -> 0
            is BackendException -> 1
            is EmptyStackException -> 3
            else -> 2
        })
        search?.stop()
    }

    override fun onCompleted() = showState()

    override fun onStart() {
        found = 0
        showState()
    }

    override fun onStop() = showState()

    override fun updateTime(millis: Long) {
        if (search?.isStarted == false) viewState.setMessageTimeout(millis)
    }

    override fun onAvailable() = showState()

    override fun onUnavailable() = showState()

    override fun onDestroy() {
        super.onDestroy()
        search?.removeCallback(this)
        timeout?.removeCallback(this)
    }
}

class `MvpCheckSuspectsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `MvpCheckSuspectsView$$State`()
}
