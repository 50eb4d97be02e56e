/*
 * Forwards each emission of the flow into the state holder. An empty context means no context
 * switch; otherwise collection runs inside withContext with the given context. It returns only
 * when collection ends.
 */
package com.calbevo.activities.selectecggroup

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

suspend fun <T> selectEcgGroupStateEffect(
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
