/*
 * Exposes the access-level properties request as a no-argument function whose invoke calls
 * Client.getAccessLevelProperties each time.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.common.accessLevelProperties.user.GetUserAccessLevelResult

import normeto.plus.backendWrapper.Client

object AccessLevelPropertiesLoader : () -> GetUserAccessLevelResult {
    override fun invoke(): GetUserAccessLevelResult = Client.getAccessLevelProperties()
}
