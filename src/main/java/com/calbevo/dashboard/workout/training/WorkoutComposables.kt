/*
 * Renders the workout list on the training dashboard with Jetpack Compose. WorkoutComponents
 * collects the view model's trainings and, when there are any, draws a heading and one Item card
 * per entry. Each Item lays out a header from showHeader, an optional route map from ItemMap and a
 * stats row from ItemRow inside a ConstraintLayout. Whether more than one location is recorded
 * sets the card height, the header colour and whether the distance column appears. Tapping a card
 * starts WorkoutActivity for that entry.
 */
package com.calbevo.dashboard.workout.training

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout
import com.calbevo.activities.workout.WorkoutActivity
import com.calbevo.application.CalbevoApplication
import com.calbevo.dashboard.status.showHeader
import com.calbevo.theme.ThemeTokens
import com.calbevo.theme.typography
import com.calbevo.util.RouteMapHelper
import com.calbevo.util.UnitConverter

/**
 * One clickable card per workout entry. The card is 200dp tall when the entry has more than one
 * location, so the map has room, and 96dp otherwise.
 */
@Composable
fun Item(viewModel: TrainingViewModel, item: WorkoutEntry) {
    val context = LocalContext.current

    Card(
        modifier = ThemeTokens.cardModifier
            .clickable {
                // Builds the launch intent with WorkoutActivity.createForTraining from the context
                // of the current composition and this entry.
                context.startActivity(WorkoutActivity.createForTraining(context, item))
            },
        shape = ThemeTokens.cardShape,
        backgroundColor = ThemeTokens.primaryColor
    ) {
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .height(if (item.locations.size > 1) 200.dp else 96.dp)
        ) {
            // The header is pinned to the top and the stats row to the bottom. The map, when
            // present, fills the space between them.
            val (header, map, stats) = createRefs()

            // The route map is only shown when there is more than one recorded location
            if (item.locations.size > 1) {
                ItemMap(
                    item,
                    Modifier
                        .fillMaxSize()
                        .constrainAs(map) {
                            top.linkTo(parent.top)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                            // Ending the map at the top of the stats row keeps it from drawing
                            // under the stats text. The padding added after constrainAs keeps it
                            // clear of the header and the row.
                            bottom.linkTo(stats.top)
                        }
                        .padding(top = 17.dp, bottom = 28.dp)
                )
            }

            // The header gets the view model's state. It uses accentColor only under the same
            // condition that shows the distance column in ItemRow, and surfaceColor otherwise.
            showHeader(
                item.type.displayName.uppercase(),
                item.type.iconRes,
                viewModel.getState(),
                Modifier
                    .fillMaxWidth()
                    .constrainAs(header) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    }
                    .padding(16.dp),
                if (item.type.hasDistance && item.locations.size > 1) {
                    ThemeTokens.accentColor
                } else {
                    ThemeTokens.surfaceColor
                }
            )

            ItemRow(
                item,
                Modifier
                    .constrainAs(stats) {
                        bottom.linkTo(parent.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    }
                    .padding(horizontal = 20.dp)
                    .padding(bottom = 12.dp)
            )
        }
    }
}

/**
 * Draws nothing when the entry has no mapView. Otherwise the factory returns the view the entry
 * already holds, so the same view instance is wrapped and no new one is created here.
 */
@Composable
fun ItemMap(item: WorkoutEntry, modifier: Modifier) {
    item.mapView?.let { mapView ->
        AndroidView(
            { mapView },
            modifier = modifier.background(ThemeTokens.surfaceColor),
        )
    }
}

/**
 * Stats area on the left, taking all width the time label and icon leave. It holds weighted
 * columns for distance, duration and calories, each a value followed by a smaller unit.
 */
@Composable
fun ItemRow(item: WorkoutEntry, modifier: Modifier) {
    val context = LocalContext.current

    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.Bottom
        ) {
            if (item.type.hasDistance && item.locations.size > 1) {
                Row(
                    modifier = Modifier.weight(1f, true),
                    verticalAlignment = Alignment.Bottom
                ) {
                    // The route total from RouteMapHelper is divided by 1000 and, if the
                    // application's isDistanceUnit flag is set, passed through kilometersToMiles.
                    // The same flag picks the "mi" or "km" label below.
                    var distance = RouteMapHelper.totalDistance(item.locations) / 1000f
                    // The application must be an CalbevoApplication, or this cast throws.
                    if ((context.applicationContext as CalbevoApplication).isDistanceUnit) {
                        distance = UnitConverter.kilometersToMiles(distance)
                    }
                    // Values under 10 keep one decimal and larger ones are rounded, so 5.27 shows
                    // "5.3" and 12.6 shows "13". String.format follows the default locale, so a
                    // decimal comma is swapped for a dot: "5,3" becomes "5.3".
                    val value = if (distance < 10) {
                        String.format("%.1f", distance)
                    } else {
                        String.format("%.0f", distance)
                    }.replace(",", ".")

                    Text(
                        text = value,
                        color = ThemeTokens.valueTextColor,
                        style = typography.h6
                    )

                    Spacer(modifier = Modifier.width(4.dp))

                    Text(
                        text = if ((context.applicationContext as CalbevoApplication).isDistanceUnit) "mi" else "km",
                        modifier = Modifier.padding(bottom = 1.dp),
                        color = ThemeTokens.secondaryTextColor,
                        style = typography.body2
                    )
                }
            }

            // Durations with both hours and minutes need more room
            Row(
                modifier = Modifier.weight(
                    if (item.duration / 3600 >= 1 && item.duration / 60 % 60 != 0) 1.2f else 1f,
                    true
                ),
                verticalAlignment = Alignment.Bottom
            ) {
                // Durations under an hour are shown in a single unit. For example, 45 shows "45
                // secs" and 120 shows "2 mins".
                if (item.duration < 3600) {
                    Text(
                        text = (if (item.duration < 60) item.duration else item.duration / 60).toString(),
                        color = ThemeTokens.valueTextColor,
                        style = typography.h6
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(
                        text = if (item.duration < 60) "secs" else "mins",
                        modifier = Modifier.padding(bottom = 1.dp),
                        color = ThemeTokens.secondaryTextColor,
                        style = typography.body2
                    )
                } else if (item.duration / 60 % 60 == 0) {
                    Text(
                        text = (item.duration / 3600).toString(),
                        color = ThemeTokens.valueTextColor,
                        style = typography.h6
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(
                        text = "h",
                        modifier = Modifier.padding(bottom = 1.dp),
                        color = ThemeTokens.secondaryTextColor,
                        style = typography.body2
                    )
                } else {
                    // Hours and leftover minutes are shown together, so 5400 gives hours 1 and
                    // minutes 30 and shows "1 h 30 m". This is the case where the column weight
                    // rises to 1.2.
                    val hours = item.duration / 3600
                    val minutes = item.duration / 60 % 60
                    Text(
                        text = hours.toString(),
                        color = ThemeTokens.valueTextColor,
                        style = typography.h6
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(
                        text = "h",
                        modifier = Modifier.padding(bottom = 1.dp),
                        color = ThemeTokens.secondaryTextColor,
                        style = typography.body2
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(
                        text = minutes.toString(),
                        color = ThemeTokens.valueTextColor,
                        style = typography.h6
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(
                        text = "m",
                        modifier = Modifier.padding(bottom = 1.dp),
                        color = ThemeTokens.secondaryTextColor,
                        style = typography.body2
                    )
                }
            }

            // Without the distance column, calories take weight 2 and absorb that column's share
            // of the width.
            Row(
                modifier = Modifier.weight(
                    if (item.type.hasDistance && item.locations.size > 1) 1f else 2f,
                    true
                ),
                verticalAlignment = Alignment.Bottom
            ) {
                // Above 10000, values are rounded to whole thousands, so 12345 shows "12K". From
                // 1001 to 10000 they keep one decimal, so 2500 shows "2.5K". Values of 1000 or
                // less are shown raw, so exactly 1000 shows "1000".
                val calories = if (item.calories > 1000) {
                    if (item.calories > 10000) {
                        String.format("%.0fK", item.calories / 1000f)
                    } else {
                        String.format("%.1fK", item.calories / 1000f)
                    }
                } else {
                    item.calories.toString()
                }
                // As with distance, a locale decimal comma from String.format is replaced with a
                // dot.
                Text(
                    text = calories.replace(",", "."),
                    color = ThemeTokens.valueTextColor,
                    style = typography.h6
                )

                Spacer(modifier = Modifier.width(4.dp))

                Text(
                    text = "kcals",
                    modifier = Modifier.padding(bottom = 1.dp),
                    color = ThemeTokens.secondaryTextColor,
                    style = typography.body2
                )
            }
        }

        // Outside the weighted area, the entry's time label, a 4dp gap and a 10dp icon tinted with
        // the secondary text colour close the row.
        Text(
            text = item.timeLabel,
            color = ThemeTokens.secondaryTextColor,
            style = typography.subtitle2
        )

        Spacer(modifier = Modifier.width(4.dp))

        Image(
            ImageVector.vectorResource(2131230868),
            contentDescription = null,
            modifier = Modifier.size(10.dp),
            colorFilter = ColorFilter.tint(ThemeTokens.secondaryTextColor)
        )
    }
}

/**
 * Emits several sibling children (heading, cards, spacer) with no container of its own, so the
 * caller's layout decides how they stack.
 */
@Composable
fun WorkoutComponents(viewModel: TrainingViewModel) {
    // collectAsState recomposes this function each time the trainings flow emits a new list.
    val trainings by viewModel.trainings.collectAsState()

    // With an empty list, nothing is emitted, not even the "Workouts" heading.
    if (trainings.isEmpty()) {
        return
    }
    Text(
        text = "Workouts",
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 12.dp),
        color = ThemeTokens.accentColor,
        textAlign = TextAlign.Start,
        style = typography.h5,
    )

    // Cards are emitted in list order with no keys, so their position in the loop identifies them
    // across recompositions.
    for (training in trainings) {
        Item(viewModel, training)
    }

    // A trailing 16dp gap follows the last card.
    Spacer(modifier = Modifier.height(16.dp))
}
