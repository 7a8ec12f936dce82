/*
 * Error callback that swallows the throwable, so punish failures are neither logged nor rethrown.
 */
package normeto.plus

import rx.functions.Action1

internal object PunishDeceiverErrorIgnorer : Action1<Throwable> {
    override fun call(throwable: Throwable) {}
}
