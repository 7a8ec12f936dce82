package normeto.plus.activities.referralRewards

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces the cards of the rewards list: 8dp around each item.
 */
class ReferralRewardsDecoration(fragment: ReferralRewardsFragment) : RecyclerView.ItemDecoration() {

    private val space = (8 * fragment.resources.displayMetrics.density).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(space, space / 2, space, space / 2)
    }
}
