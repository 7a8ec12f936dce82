/*
 * Adapts a Kotlin function to RxJava's Func1 and returns the Observable that the function builds
 * from each value.
 */
package normeto.plus

import rx.Observable
import rx.functions.Func1

internal class RxClientSamFunc1(private val function: (Any?) -> Observable<*>) : Func1<Any, Observable<*>> {
    override fun call(o: Any?): Observable<*> {
        return function.invoke(o)
    }
}
