/*
 * Clears the LOAD_USER_ACCESS_LEVEL_PROPERTIES flag on the global client for any throwable,
 * ignoring it.
 */
package normeto.plus

import rx.functions.Action1

object AccessLevelPropertiesErrorFlagReset : Action1<Throwable> {
    override fun call(e: Throwable) {
        RxClient.global.disableFlag("LOAD_USER_ACCESS_LEVEL_PROPERTIES")
    }
}
