/*
 * Completion handler for the device connection stream that does nothing when the stream ends.
 */
package com.calbevo.managers

import rx.functions.Action0

object ConnectCompleteAction : Action0 {
    override fun call() {}
}
