/*
 * Loads inviter statistics each time a view attaches and tells the view whether the user has
 * invited anyone. The UPDATE_KEY flag prevents overlapping loads, and both the success path and
 * the error path clear it. The view gets START before the request and STOP on either outcome.
 */
package normeto.plus.activities.crystals.fragments.referrals

import com.arellomobile.mvp.InjectViewState

import normeto.plus.RxClient
import normeto.plus.mvp.RxMvpPresenter

@InjectViewState
class MvpReferralsIntroPresenter : RxMvpPresenter<MvpReferralsIntroView>() {

    override fun attachView(view: MvpReferralsIntroView?) {
        super.attachView(view)
        update()
    }

    fun update() {

        // While a load is running, further update calls return without doing anything.
        if (getFlag(UPDATE_KEY)) {
            return
        }

        enableFlag(UPDATE_KEY)

        viewState.setUpdateStatus(MvpReferralsIntroView.UpdateStatus.START)

        val subscription = RxClient.loadInviterDataAsync(-1L)
                .subscribe({ inviterData ->

                    disableFlag(UPDATE_KEY)

                    viewState.setUpdateStatus(MvpReferralsIntroView.UpdateStatus.STOP)

                    val inviterStats = inviterData.inviterStats

                    // Only a totalReferrals value of exactly zero counts as having no invited
                    // users.
                    if (inviterStats.totalReferrals == 0) {
                        viewState.setDataState(MvpReferralsIntroView.DataState.HAS_NOT_INVITED_USERS)
                    } else {
                        viewState.setDataState(MvpReferralsIntroView.DataState.HAS_INVITED_USERS)
                    }

                }, { throwable ->

                    disableFlag(UPDATE_KEY)
                    viewState.setUpdateStatus(MvpReferralsIntroView.UpdateStatus.STOP)
                    // On error, the data state is left as it was and the failure is only printed.
                    throwable.printStackTrace()
                })

        attachSubscription(subscription)
    }

    companion object {
        const val TAG = "MvpReferralsIntroPresenter"
        private const val UPDATE_KEY = "update"
    }
}
