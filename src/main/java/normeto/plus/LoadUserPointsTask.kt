package normeto.plus

import com.prinevo.neutrinosdk.server.workers.common.points.GetUserPointsDataResult

import normeto.plus.backendWrapper.Client

/**
 * Calls Client.loadUserPoints() again on every invoke. Nothing is cached here.
 */
internal object LoadUserPointsTask : () -> GetUserPointsDataResult {
    override fun invoke(): GetUserPointsDataResult {
        return Client.loadUserPoints()
    }
}
