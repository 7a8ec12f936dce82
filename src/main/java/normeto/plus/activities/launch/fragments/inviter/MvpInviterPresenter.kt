/*
 * Sends an inviter id to the server through RxClient and turns the reply into view-state calls on
 * MvpInviterView. A flag under SPECIFY_INVITER_KEY blocks overlapping requests. Both the success
 * and the error handlers clear that flag and send STOP before anything else, so a later call can
 * go through. The view gets START, then STOP, then either onInviterSpecified with the reward
 * amounts or one setError. The subscription is passed to attachSubscription on the base presenter.
 */
package normeto.plus.activities.launch.fragments.inviter

import com.arellomobile.mvp.InjectViewState
import com.prinevo.neutrinosdk.server.workers.referral.specifyInviter.SpecifyInviterResult
import normeto.plus.RxClient
import normeto.plus.mvp.RxMvpPresenter
import rx.Subscription

@InjectViewState
class MvpInviterPresenter : RxMvpPresenter<MvpInviterView>() {

    fun specifyInviter(inviter: Long) {

        // A second call while a request is still pending returns here without sending anything or
        // touching the view.
        if (getFlag(SPECIFY_INVITER_KEY)) {
            return
        } else {
            enableFlag(SPECIFY_INVITER_KEY)
        }

        viewState.setStep(MvpInviterView.Step.START)
        val subscription: Subscription = RxClient.specifyInviterAsync(inviter).subscribe(
            { specifyInviterResult: SpecifyInviterResult ->

                disableFlag(SPECIFY_INVITER_KEY)
                viewState.setStep(MvpInviterView.Step.STOP)

                // Only OK carries a pack, which supplies the crystal and energy amounts. Each of
                // the four listed failure codes maps to the Error value of the same name, and any
                // other result becomes SMT_WENT_WRONG.
                when (specifyInviterResult) {
                    SpecifyInviterResult.OK -> {
                        viewState.onInviterSpecified(
                            MvpInviterView.Result(
                                specifyInviterResult.pack.gotCrystals,
                                specifyInviterResult.pack.gotEnergy
                            )
                        )
                    }
                    SpecifyInviterResult.YOU_ARE_AND_OLD_USER ->
                        viewState.setError(MvpInviterView.Error.YOU_ARE_AND_OLD_USER)
                    SpecifyInviterResult.CAN_NOT_SPECIFY ->
                        viewState.setError(MvpInviterView.Error.CAN_NOT_SPECIFY)
                    SpecifyInviterResult.NO_SUCH_USER ->
                        viewState.setError(MvpInviterView.Error.NO_SUCH_USER)
                    SpecifyInviterResult.ALREADY_HAS_INVITER ->
                        viewState.setError(MvpInviterView.Error.ALREADY_HAS_INVITER)
                    else ->
                        viewState.setError(MvpInviterView.Error.SMT_WENT_WRONG)
                }
            },
            { throwable: Throwable ->
                throwable.printStackTrace()
                // A thrown error gets the same cleanup as a server reply: the flag is cleared and
                // STOP is sent before the generic error.
                disableFlag(SPECIFY_INVITER_KEY)
                viewState.setStep(MvpInviterView.Step.STOP)
                viewState.setError(MvpInviterView.Error.SMT_WENT_WRONG)
            })
        attachSubscription(subscription)
    }

    companion object {
        const val TAG = "MvpInviterPresenter"
        private const val SPECIFY_INVITER_KEY = "specify_inviter"
    }
}
