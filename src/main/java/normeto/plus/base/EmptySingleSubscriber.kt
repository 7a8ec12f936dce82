/*
 * Subscriber for rx Singles that ignores success values and prints the stack trace of any error.
 */
package normeto.plus.base

import rx.SingleSubscriber

class EmptySingleSubscriber<T> : SingleSubscriber<T>() {
    override fun onError(thr: Throwable) = thr.printStackTrace()

    override fun onSuccess(value: T) {
        // no-op
    }
}
