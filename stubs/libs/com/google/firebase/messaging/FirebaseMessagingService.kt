// Stand-in for Firebase Cloud Messaging's service, a push service that no registry here serves and
// that is not rebuilt: a service that no push reaches.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {
    open fun onNewToken(token: String?) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
