/*
 * Returns its input stream unchanged, so flatMap with it flattens the nested notification streams.
 */
package com.calbevo.managers

import rx.Observable
import rx.functions.Func1

object IdentityFunc : Func1<Observable<ByteArray>, Observable<ByteArray>> {
    override fun call(bytesObservable: Observable<ByteArray>?): Observable<ByteArray>? = bytesObservable
}
