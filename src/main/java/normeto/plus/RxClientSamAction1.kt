/*
 * Adapts a Kotlin function to RxJava's Action1 by forwarding each value, null included.
 */
package normeto.plus

import rx.functions.Action1

internal class RxClientSamAction1(private val function: (Any?) -> Unit) : Action1<Any?> {
    override fun call(o: Any?) {
        function.invoke(o)
    }

}
