package normeto.plus

import com.prinevo.neutrinosdk.clients.data.AppPropertiesLoadStrategy
import com.prinevo.neutrinosdk.server.workers.common.getClientAppProperties.GetClientAppPropertiesResult

import normeto.plus.backendWrapper.Client

/**
 * Same request as ClientAppPropertiesLoader; invoke itself does not switch threads.
 */
class ClientAppPropertiesAsyncLoader(val strategy : AppPropertiesLoadStrategy, private val groups: Array<out String>) : () -> GetClientAppPropertiesResult {
    /**
     * Each call copies groups into a new array, so later changes to the array affect later
     * calls.
     */
    override fun invoke(): GetClientAppPropertiesResult = Client.getClientAppProperties(strategy, *groups)

}
