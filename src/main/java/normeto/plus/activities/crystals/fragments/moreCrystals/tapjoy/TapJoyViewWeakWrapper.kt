/*
 * Forwards each TapJoyView call to a view held only weakly, so the wrapper does not keep the view
 * alive. Once the view is collected, calls are silently dropped.
 */
package normeto.plus.activities.crystals.fragments.moreCrystals.tapjoy

import java.lang.ref.WeakReference

class TapJoyViewWeakWrapper(view: TapJoyView) : TapJoyView {
    val reference = WeakReference(view)
    override fun setConnectionStatus(status: TapJoyView.ConnectionStatus) { reference.get()?.setConnectionStatus(status) }
    override fun onGottenLikePoints(amount: Int) { reference.get()?.onGottenLikePoints(amount) }
    override fun setOfferwallContentStatus(status: TapJoyView.OfferwallContentStatus) { reference.get()?.setOfferwallContentStatus(status) }
}
