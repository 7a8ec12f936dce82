/*
 * Receives Firebase Cloud Messaging token refreshes and hands each new token only to the base
 * service.
 */
package normeto.plus.fms

import com.google.firebase.messaging.FirebaseMessagingService

class FmsService : FirebaseMessagingService() {
  override fun onNewToken(token: String?) {
    super.onNewToken(token)
  }

  companion object {
    private const val TAG = "FmsService"
  }
}
