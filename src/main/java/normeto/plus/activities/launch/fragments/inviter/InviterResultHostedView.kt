/*
 * Shows the rewards granted for an inviter, one line each for crystals and energy, plus a Next
 * button that calls the owner's Callback. update drives the whole display: a zero amount hides its
 * line, and any other amount is shown as "+N" with an icon on the end side. onShow and onGone are
 * empty, so the screen keeps whatever the last update set.
 */
package normeto.plus.activities.launch.fragments.inviter

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import com.dorteza.android.common.fragmetns.ObservingFragment
import com.dorteza.android.helpers.VectorDrawableCompatHelper
import normeto.plus.R

class InviterResultHostedView(override val rootView: View, val callback: Callback) :
    ObservingFragment.HostedView(), ObservingFragment.HostedViewExtentions,
    ViewAnimatorItem {

    private val nextButton by findLazy<TextView>(R.id.nextButton)
    private val crystalsTextView by findLazy<TextView>(R.id.crystalsTextView)
    private val energyTextView by findLazy<TextView>(R.id.energyTextView)

    override fun onCreate() {
        super.onCreate()
        nextButton.setOnClickListener {
            callback.onNext()
        }
    }

    override fun onShow() {
    }

    override fun onGone() {
    }

    fun update(crystals: Int, energy: Int) {
        // For example, update(5, 0) shows "+5" with the crystal icon and hides the energy line.
        if (crystals != 0) {
            val crystalsDraw: Drawable =
                VectorDrawableCompatHelper.get(R.drawable.ic_crystal_accent_36dp)
            // TextView treats this padding as raw pixels, not dp, so the gap between text and icon
            // is 16 px on every screen density.
            crystalsTextView.compoundDrawablePadding = 4*4
            crystalsTextView.setCompoundDrawablesWithIntrinsicBounds(
                null, null, crystalsDraw, null
            )
            crystalsTextView.text = "+" + crystals.toString()
            crystalsTextView.visibility = View.VISIBLE
        } else {
            crystalsTextView.visibility = View.GONE
        }

        if (energy != 0) {
            val energyDraw: Drawable =
                VectorDrawableCompatHelper.get(R.drawable.battery_level_100)
            energyTextView.compoundDrawablePadding = 4*4
            energyTextView.setCompoundDrawablesWithIntrinsicBounds(
                null, null, energyDraw, null
            )
            energyTextView.text = "+" + energy.toString()
            energyTextView.visibility = View.VISIBLE
        } else {
            energyTextView.visibility = View.GONE
        }

    }

    interface Callback {
        fun onNext()
    }

}
