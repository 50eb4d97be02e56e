/*
 * Builds the workout selection screen: a themed top app bar above a scrolling column. The column
 * shows a Recent section only when the view model has recent types, then every workout type. Both
 * sections draw the same tappable row, which hands its WorkoutType to the caller's callback. The
 * back button sets RESULT_OK on the hosting activity and finishes it.
 */
package com.calbevo.activities.workout.select

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.calbevo.activities.workout.WorkoutType
import com.calbevo.theme.ThemeTokens
import com.calbevo.theme.colors.secondaryTextColor
import com.calbevo.theme.getTypography
import com.calbevo.theme.typography

/**
 * The navigation button reuses the icon lambda as its content, and the title and actions come from
 * the shared composable values.
 */
@Composable
fun AppBar() {
    // The context is captured here because the click lambda runs outside composition, where
    // LocalContext cannot be read; if the context is not an Activity, the back press does nothing.
    val context = LocalContext.current
    // Closes the hosting activity with RESULT_OK
    val onBack: () -> Unit = {
        val activity = context as? Activity
        if (activity != null) {
            // The result is set before finish so the caller receives RESULT_OK.
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }
    TopAppBar(
        title = AppBarTitle,
        navigationIcon = {
            IconButton(
                onClick = onBack,
                content = WorkoutTypeIcon
            )
        },
        actions = TopBarActions,
        backgroundColor = ThemeTokens.primaryColor
    )
}

@Composable
fun WorkoutList(
    viewModel: WorkoutViewModel,
    onWorkoutTypeSelected: (WorkoutType) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ThemeTokens.primaryColor)
    ) {
        AppBar()
        // weight(1f) gives the scroll column the height left under the app bar, which is the
        // bounded height vertical scrolling needs.
        Column(
            modifier = Modifier.weight(1f).verticalScroll(rememberScrollState())
        ) {
            Spacer(modifier = Modifier.height(24.dp))
            // Recent section
            if (viewModel.recentWorkoutTypes().isNotEmpty()) {
                Text(
                    text = "Recent",
                    style = getTypography().sectionTitle(),
                    color = secondaryTextColor(),
                    modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp)
                )
                // The list is read from the view model again here, separately from the emptiness
                // check above.
                RecentSelected(viewModel, onWorkoutTypeSelected)
                Spacer(modifier = Modifier.height(32.dp))
            }

            // All Workouts section
            Text(
                text = "Workouts",
                style = getTypography().sectionTitle(),
                color = secondaryTextColor(),
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp)
            )
            WorkoutsList(viewModel, onWorkoutTypeSelected)
        }
    }
}

/**
 * One tappable row followed by a divider, so every entry, the last one included, ends with a rule.
 */
@Composable
fun WorkoutTypeItem(
    workoutType: WorkoutType,
    onClick: () -> Unit
) {
    // clickable comes before padding, so the padded area is part of the touch target.
    Row(
        modifier = Modifier
            .clickable(onClick = onClick)
            .padding(horizontal = 24.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = workoutType.displayName,
            style = typography.h3,
            color = secondaryTextColor(),
            modifier = Modifier.fillMaxWidth()
        )
    }
    Divider()
}

@Composable
fun WorkoutsList(
    viewModel: WorkoutViewModel,
    onWorkoutTypeSelected: (WorkoutType) -> Unit
) {
    // Rows appear in enum declaration order, as returned by values().
    viewModel.allWorkoutTypes().forEach { workoutType ->
        WorkoutTypeItem(
            workoutType,
            onClick = {
                onWorkoutTypeSelected(workoutType)
            }
        )
    }
}

@Composable
fun RecentSelected(
    viewModel: WorkoutViewModel,
    onWorkoutTypeSelected: (WorkoutType) -> Unit
) {
    // Rows appear most recent first, in the order kept by recordSelection.
    viewModel.recentWorkoutTypes().forEach { workoutType ->
        WorkoutTypeItem(
            workoutType,
            onClick = {
                onWorkoutTypeSelected(workoutType)
            }
        )
    }
}
