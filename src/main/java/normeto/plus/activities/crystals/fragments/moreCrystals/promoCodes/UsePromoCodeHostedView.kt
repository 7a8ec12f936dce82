/*
 * Wires up a layout's promo code field and button. Clicking shows an ad and then, if the field
 * holds text, opens a check dialog for that code. Views are looked up from rootView by id. The
 * text field is found lazily and gets the Roboto typeface on first access.
 */
package normeto.plus.activities.crystals.fragments.moreCrystals.promoCodes

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText

import com.dorteza.android.common.fragmetns.ObservingFragment
import com.dorteza.android.helpers.TypefaceHelper
import com.prinevo.neutrinosdk.server.workers.common.promo.data.PromoCode

import normeto.plus.R
import normeto.plus.application.AdMobAds

class UsePromoCodeHostedView(val rootView: View) : ObservingFragment.HostedView() {
    private val promoCodeEditText: EditText by findLazy<EditText>(R.id.promoCodeEditText) { TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Regular.ttf", it) }
    init {
        // The ad is shown on every click, before the emptiness check, so a blank field still
        // triggers it.
        find<Button>(R.id.usePromoCodeButton).setOnClickListener({
            AdMobAds.show()
            val s = promoCodeEditText.text.toString()
            if (!TextUtils.isEmpty(s)) {
                CheckPromoCodeDialog.build(PromoCode(s)).show(childFragmentManager, "check_promocode_dialog")
            }
        })
        // This is the first access to promoCodeEditText, so the lazy lookup and its typeface
        // action run here during construction.
        TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Regular.ttf", promoCodeEditText)
    }

    // Looks the view up on first access and runs the action on it once
    private inline fun <T : View> findLazy(id: Int, crossinline action: (View) -> Unit): Lazy<T> = lazy {
        val view = find<T>(id)
        action(view)
        view
    }

    private fun <T : View> find(id: Int): T {
        val view: View? = rootView.findViewById(id)
        @Suppress("UNCHECKED_CAST")
        return view as T
    }
}
