/*
 * Clears the LOAD_USER_ACCESS_LEVEL_PROPERTIES flag for every result value, success or failure
 * alike; the Throwable variant clears the same flag.
 */
package normeto.plus

import com.prinevo.neutrinosdk.server.workers.common.accessLevelProperties.user.GetUserAccessLevelResult

import rx.functions.Action1

object AccessLevelPropertiesFlagReset : Action1<GetUserAccessLevelResult> {
    override fun call(result: GetUserAccessLevelResult) {
        RxClient.global.disableFlag("LOAD_USER_ACCESS_LEVEL_PROPERTIES")
    }
}
