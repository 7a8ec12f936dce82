/*
 * Pending permission request that resumes the dialog's purchase with the saved email address. The
 * dispatcher stores it and calls grant after a positive result.
 */
package normeto.plus.rebirth.presentation.shop

import java.lang.ref.WeakReference

import permissions.dispatcher.GrantableRequest

internal class ConfirmBottomDialogContinuePurchasePermissionRequest(target: ShopFragment.ConfirmBottomDialog, private val emailAddress: String) : GrantableRequest {
    /**
     * Held weakly so a stored request does not keep a dismissed dialog in memory. Each callback
     * returns quietly once the dialog is gone.
     */
    private val weakTarget: WeakReference<ShopFragment.ConfirmBottomDialog> = WeakReference(target)

    override fun proceed() {
        val target: ShopFragment.ConfirmBottomDialog? = weakTarget.get()
        if (target == null) return
        target.requestPermissions(PERMISSION_CONTINUEPURCHASE, 0)
    }

    override fun cancel() {
        val target: ShopFragment.ConfirmBottomDialog? = weakTarget.get()
        if (target == null) return
        target.onGetAccountsPermissionDenied()
    }

    override fun grant() {
        val target: ShopFragment.ConfirmBottomDialog? = weakTarget.get()
        if (target == null) return
        target.continuePurchase(emailAddress)
    }
}
