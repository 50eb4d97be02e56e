/*
 * Completion handler for the scan stream that does nothing when scanning ends.
 */
package com.calbevo.managers

import rx.functions.Action0

object ScanCompleteAction : Action0 {
    override fun call() {}
}
