/*
 * Suspends collecting flow until it completes or is cancelled, and writes each emission into state
 * through StateCollectorB1B.
 */
package com.calbevo.activities.workout

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.Flow

class StateLoopB1(
    val flow: Flow<Any?>,
    val state: MutableState<Any?>
) {

    suspend operator fun invoke() {
        flow.collect(
            StateCollectorB1B(state = state)
        )
    }
}
