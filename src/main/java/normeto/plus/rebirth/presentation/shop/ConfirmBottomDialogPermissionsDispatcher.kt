/*
 * Puts the dialog's purchase and account actions behind the accounts permission. Each
 * permission-check call runs its action at once if the permission is granted, or else asks the
 * system under its own request code. The dialog's permission-result callback must forward here. A
 * grant runs the action. A refusal goes to the never-ask-again handler when no rationale should be
 * shown, and to the denied handler otherwise.
 */
@file:JvmName("ConfirmBottomDialogPermissionsDispatcher")

package normeto.plus.rebirth.presentation.shop

import android.Manifest

import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

private const val REQUEST_CONTINUEPURCHASE = 0

/**
 * Only the purchase path keeps a pending request, because the email address has to survive until
 * the result arrives. This value is top-level, so all dialogs share one.
 */
private var PENDING_CONTINUEPURCHASE: GrantableRequest? = null

private const val REQUEST_REQUESTACCOUNT = 1

internal val PERMISSION_CONTINUEPURCHASE = arrayOf(Manifest.permission.GET_ACCOUNTS)

private val PERMISSION_REQUESTACCOUNT = arrayOf(Manifest.permission.GET_ACCOUNTS)

fun ShopFragment.ConfirmBottomDialog.continuePurchaseWithPermissionCheck(emailAddress: String) {
        if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_CONTINUEPURCHASE)) {
        continuePurchase(emailAddress)
      } else {
        PENDING_CONTINUEPURCHASE = ConfirmBottomDialogContinuePurchasePermissionRequest(this, emailAddress)
        requestPermissions(PERMISSION_CONTINUEPURCHASE, REQUEST_CONTINUEPURCHASE)
      }
}

fun ShopFragment.ConfirmBottomDialog.requestAccountWithPermissionCheck() {
        if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_REQUESTACCOUNT)) {
        requestAccount()
      } else {
        requestPermissions(PERMISSION_REQUESTACCOUNT, REQUEST_REQUESTACCOUNT)
      }
}

fun ShopFragment.ConfirmBottomDialog.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
  when (requestCode) {
    REQUEST_CONTINUEPURCHASE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
        PENDING_CONTINUEPURCHASE?.grant()
      } else {
              if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CONTINUEPURCHASE)) {
          onGetAccountsPermissionNeverAskAgain()
        } else {
          onGetAccountsPermissionDenied()
        }
      }
            // Cleared after either outcome so a later result cannot reuse an old request.
            PENDING_CONTINUEPURCHASE = null
    }
    REQUEST_REQUESTACCOUNT -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
        requestAccount()
      } else {
              if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_REQUESTACCOUNT)) {
          onGetAccountsPermissionNeverAskAgain()
        } else {
          onGetAccountsPermissionDenied()
        }
      }
    }
    else -> {
    }
  }
}
