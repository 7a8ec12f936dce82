/*
 * Wraps a function as an Rx Single or Observable that emits the function's one result and then
 * completes.
 */
package com.dorteza.rx

import rx.Observable
import rx.Single

fun <T> (() -> T).asSingle(): Single<T> {
    return Observable.defer({
        // Calling invoke inside defer runs it again for each subscriber, not when the wrapper is
        // built.
        Observable.just(invoke())
    }).toSingle()
}

fun <T> (() -> T).asObservable(): Observable<T> {
    return Observable.defer {
        Observable.just(invoke())
    }
}

fun <T> toSingle(block: () -> T): Single<T> {
    return Observable.defer({
        Observable.just(block())
    }).toSingle()
}

fun <T> toObservable(block: () -> T): Observable<T> {
    return Observable.defer {
        Observable.just(block())
    }
}
