/*
 * Runs the stored callback on each invoke and hands its return value, which may be null, to
 * RxClient.just.
 */
package normeto.plus

import rx.Observable

internal class ToObserverTask : () -> Observable<*> {

    private val callback: () -> Any?

    constructor(callback: () -> Any?) {
        this.callback = callback
    }

    override fun invoke(): Observable<*> {
        return RxClient.just(callback.invoke())
    }

}
