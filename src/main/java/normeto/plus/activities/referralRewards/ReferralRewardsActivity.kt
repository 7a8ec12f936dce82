package normeto.plus.activities.referralRewards

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import normeto.plus.R
import normeto.plus.base.activities.BaseActivity

/**
 * Shows the rewards of the referral that NavigationRouter.startReferralRewardsActivity puts in the
 * intent, in ReferralRewardsFragment.
 */
class ReferralRewardsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_referral_rewards)
        setCoordinatorLayout(findViewById<CoordinatorLayout>(R.id.coordinator_layout))
        setupDefaultToolbar(findViewById<Toolbar>(R.id.toolbar))
        setTitle(R.string.referral_rewards_title)
        if (savedInstanceState == null) {
            presentFragment(ReferralRewardsFragment::class.java, ReferralRewardsFragment::class.java.name, intent.extras)
        }
    }
}
