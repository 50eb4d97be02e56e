/*
 * Renders the calories card from a CaloriesViewModel: the view model's fetch state decides whether
 * the card body is empty, shows the burn rate in kcal, or shows a connection error with a retry
 * button. Content collects both the state flow and the burn-rate flow as Compose state, so the
 * card recomposes whenever either emits. The header receives the state flow itself rather than the
 * collected value. Retry goes back to the view model through refresh(), and the card leaves the
 * error view only when a new state comes back through the same flow.
 */
package com.calbevo.dashboard.calories

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.calbevo.dashboard.R
import com.calbevo.dashboard.status.FetchState
import com.calbevo.dashboard.status.showHeader
import com.calbevo.theme.Amber
import com.calbevo.theme.ThemeTokens
import com.calbevo.theme.typography

/**
 * The calories card of the dashboard, built like the heart-rate zones card.
 */
object CaloriesScreen {

    @Composable
    fun Content(caloriesViewModel: CaloriesViewModel) {
        // Reading these delegated values inside the composable subscribes it, so a new fetch state
        // or a new rate triggers recomposition of this card.
        val fetchingState by caloriesViewModel.state.collectAsState()
        val caloriesBurnRate by caloriesViewModel.caloriesBurnRate.collectAsState()

        Card(
            modifier = ThemeTokens.cardModifier,
            shape = ThemeTokens.cardShape
        ) {
            // The background comes before the padding in the modifier chain, so the color also
            // fills the 16 dp padding around the content.
            Column(
                modifier = Modifier
                    .background(color = ThemeTokens.primaryColor)
                    .padding(16.dp)
            ) {
                // The header is handed the flow, not fetchingState, so it follows the state on its
                // own.
                showHeader(
                    title = "CALORIES",
                    icon = R.drawable.ic_calories,
                    state = caloriesViewModel.state,
                    color = Amber,
                )

                // Bottom alignment puts the small "kcal" label on the same bottom edge as the
                // large number, and its 3 dp bottom padding lifts it slightly.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 12.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Bottom
                ) {
                    when (fetchingState) {
                        // Nothing is shown until a fetch starts.
                        FetchState.None -> {}

                        // The last loaded rate stays visible while a new fetch runs.
                        FetchState.Fetching, FetchState.DataLoaded -> {
                            // The rate is shown with plain toString(), with no rounding or unit
                            // conversion.
                            Text(
                                text = caloriesBurnRate.toString(),
                                color = ThemeTokens.contentColor,
                                style = typography.h2
                            )
                            Spacer(Modifier.width(4.dp))
                            Text(
                                text = "kcal",
                                modifier = Modifier.padding(bottom = 3.dp),
                                color = ThemeTokens.secondaryTextColor,
                                style = typography.body2
                            )
                        }

                        FetchState.Error -> {
                            // This column fills the row's width, so its own horizontal centering
                            // places the message and button in the middle of the card.
                            Column(
                                modifier = Modifier.fillMaxWidth(),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text("Connection Error", style = typography.body1, color = ThemeTokens.secondaryTextColor)
                                Spacer(Modifier.height(16.dp))
                                // Tapping Retry only asks the view model to refresh.
                                Button(
                                    onClick = { caloriesViewModel.refresh() },
                                    content = { Text("Retry") },
                                    shape = RoundedCornerShape(50)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
