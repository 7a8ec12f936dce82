package normeto.plus.activities.referralRewards

import com.arellomobile.mvp.InjectViewState
import com.prinevo.neutrinosdk.server.exceptions.BackendException
import com.prinevo.neutrinosdk.server.workers.referral.data.Referral
import java.io.IOException
import normeto.plus.RxClient
import normeto.plus.mvp.RxMvpPresenter

/**
 * Loads the rewards of one referral: those already got and those to come, with their crystals.
 */
@InjectViewState
class MvpRewardsPresenter(private val referral: Referral) : RxMvpPresenter<MvpRewardsView>() {

    companion object {
        private const val UPDATE_KEY = "update"
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        update()
    }

    fun update() {
        if (getFlag(UPDATE_KEY)) return
        enableFlag(UPDATE_KEY)
        viewState.setUpdateState(0)
        attachSubscription(RxClient.getRewordForReferralAsync(referral.id).subscribe({ pack ->
            disableFlag(UPDATE_KEY)
            viewState.setUpdateState(1)
            viewState.setRewards(ArrayList(pack.furtherReward))
            viewState.setCounters(
                pack.consumedRewards.sumOf { it.reward.crystalsRewardForInviter },
                pack.furtherReward.sumOf { it.reward.crystalsRewardForInviter }
            )
        }, { error ->
            disableFlag(UPDATE_KEY)
            viewState.setUpdateState(1)
            viewState.setUpdateError(when (error) {
                is BackendException -> 0
                is IOException -> 1
                else -> 2
            })
        }))
    }
}
