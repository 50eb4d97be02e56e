/*
 * Error handler that discards the throwable, so scan errors end silently.
 */
package com.calbevo.managers

import rx.functions.Action1

object IgnoreErrorAction : Action1<Throwable> {
    override fun call(t: Throwable?) {
        // do nothing
    }
}
