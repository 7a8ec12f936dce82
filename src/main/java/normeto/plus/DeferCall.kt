/*
 * Adapts a Kotlin lambda that returns an Observable to the Func0 form that Observable.defer
 * accepts.
 */
package normeto.plus

import rx.Observable
import rx.functions.Func0

internal class DeferCall(private val callback: () -> Observable<*>) : Func0<Observable<*>> {
    override fun call(): Observable<*> {
        return callback()
    }
}
