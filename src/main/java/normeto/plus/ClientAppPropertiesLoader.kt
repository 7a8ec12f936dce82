package normeto.plus

import com.prinevo.neutrinosdk.clients.data.AppPropertiesLoadStrategy
import com.prinevo.neutrinosdk.server.workers.common.getClientAppProperties.GetClientAppPropertiesResult

import normeto.plus.backendWrapper.Client

/**
 * Loads client app properties for the given groups using strategy.
 */
class ClientAppPropertiesLoader(val strategy: AppPropertiesLoadStrategy, val groups: Array<out String>) : () -> GetClientAppPropertiesResult {
    /**
     * Each call builds a new array from groups; an empty array sends no group.
     */
    override fun invoke() = Client.getClientAppProperties(strategy, *groups)
}
