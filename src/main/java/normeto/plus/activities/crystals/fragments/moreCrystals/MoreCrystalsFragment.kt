package normeto.plus.activities.crystals.fragments.moreCrystals

import android.os.Bundle
import android.view.View
import normeto.plus.R
import normeto.plus.activities.crystals.fragments.moreCrystals.promoCodes.UsePromoCodeHostedView
import normeto.plus.activities.crystals.fragments.moreCrystals.transferCrystals.TransferCrystalsHostedView
import normeto.plus.base.fragments.BaseFragment

/**
 * The gain-crystals page that hosts the promo code field and the crystal transfer form.
 */
class MoreCrystalsFragment : BaseFragment() {

    override fun createView(): View = inflate(R.layout.frag_more_crystals)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addHostedView(UsePromoCodeHostedView(rootView!!))
        addHostedView(TransferCrystalsHostedView(rootView!!))
    }
}
