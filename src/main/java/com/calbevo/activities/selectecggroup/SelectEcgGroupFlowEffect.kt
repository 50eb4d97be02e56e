/*
 * Copies every value a flow emits into a Compose MutableState. With EmptyCoroutineContext it
 * collects in the caller's own context; any other context is entered through withContext. It
 * suspends until the flow completes or the coroutine is cancelled.
 */
package com.calbevo.activities.selectecggroup

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

suspend fun <T> selectEcgGroupFlowEffect(
    context: CoroutineContext,
    flow: Flow<T>,
    stateHolder: MutableState<T>
) {
    if (context == EmptyCoroutineContext) {
        flow.collect {
            stateHolder.value = it
        }
    } else {
        withContext(context) {
            flow.collect {
                stateHolder.value = it
            }
        }
    }
}
