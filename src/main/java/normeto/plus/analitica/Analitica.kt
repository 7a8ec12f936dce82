/*
 * Every function here returns Unit without using its arguments, so calling any of them has no
 * effect.
 */
package normeto.plus.analitica

import android.content.Context
import normeto.plus.activities.launch.fragments.authentication.mvp.authenticationTransaction.AuthenticationTransactionResult

object Analitica {

    fun init(context: Context) = Unit

    fun onAuthenticated(result: AuthenticationTransactionResult, time: Long) = Unit

    fun onInstallRubossApp() = Unit

    fun onUninstallRubossApp() = Unit

}
