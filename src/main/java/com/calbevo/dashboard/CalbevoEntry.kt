/*
 * Pairs a Calbevo with an observable page index and the creation time in milliseconds.
 */
package com.calbevo.dashboard

import com.calbevo.sdk.communication.Calbevo
import kotlinx.coroutines.flow.MutableStateFlow

class CalbevoEntry(
    val calbevo: Calbevo,
    pageIndex: Int
) {
    val pageIndex = MutableStateFlow(pageIndex)
    var timestamp: Long = System.currentTimeMillis()
}
