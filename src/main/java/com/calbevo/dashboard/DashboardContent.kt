/*
 * Builds the dashboard screen: an app bar whose actions open the profile, open or choose a
 * workout, show a date picker, or request location for pairing. A local flag shows the date
 * picker; a picked day resets the view model's currentDay calendar to that midnight, sets the
 * label and passes the date and a day offset to onDateSelected. A pairing dialog shows while the
 * pairing view model's paired flag is true.
 */
package com.calbevo.dashboard

import android.app.Activity
import android.app.DatePickerDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import com.calbevo.activities.profile.ProfileActivity
import com.calbevo.activities.workout.WorkoutActivity
import com.calbevo.activities.workout.select.SelectWorkoutActivity
import com.calbevo.dashboard.compose.AppBar
import com.calbevo.dashboard.components.ui.PairingDialog
import com.calbevo.managers.WorkoutManager
import java.util.Calendar
import java.util.Date

@Composable
fun DashboardContent(dashboardService: DashboardViewModel, pairingService: PairingViewModel, onDateSelected: (Date, Long) -> Unit) {
    val context = LocalContext.current
    val showDatePicker = remember { mutableStateOf(false) }
    val todayLabel = dashboardService.todayLabel.collectAsState()

    AppBar(
        dashboardService,
        todayLabel.value,
        onProfileClick = {
            if (dashboardService.pendingRefresh.value) {
                // The profile opens only while pendingRefresh is true, and clearing it first makes
                // further taps do nothing until it is set again.
                dashboardService.pendingRefresh.value = false
                ContextCompat.startActivity(context, ProfileActivity.createIntent(context), null)
            }
        },
        onWorkoutClick = {
            if (WorkoutManager.isCounting && WorkoutManager.workoutType != null) {
                // A counting workout with a known type opens directly; otherwise the selection
                // screen is started for a result.
                context.startActivity(WorkoutActivity.createForWorkout(context, WorkoutManager.workoutType!!))
            } else {
                // request code for the workout selection result
                (context as Activity).startActivityForResult(
                    SelectWorkoutActivity.createIntent(context), 3257
                )
            }
        },
        onChartUpdateClick = { showDatePicker.value = true },
        onScanClick = { pairingService.requestLocationService(context) })

    val hideDatePicker = { showDatePicker.value = false }
    val datePickerDialogListener = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->

        dashboardService.currentDay.value.set(year, month, dayOfMonth, 0, 0, 0)
        // The six-argument set leaves milliseconds as they were, so they are zeroed here to make
        // both midnights compare exactly.
        dashboardService.currentDay.value.set(Calendar.MILLISECOND, 0)

        val today = Calendar.getInstance()
        today[Calendar.HOUR_OF_DAY] = 0
        today[Calendar.MINUTE] = 0
        today[Calendar.SECOND] = 0
        today.set(Calendar.MILLISECOND, 0)

        // number of whole days between today and the picked day
        val diff = ((today.timeInMillis + today[Calendar.ZONE_OFFSET] + today[Calendar.DST_OFFSET]) - (dashboardService.currentDay.value.timeInMillis + dashboardService.currentDay.value[Calendar.ZONE_OFFSET] + dashboardService.currentDay.value[Calendar.DST_OFFSET])) / (1000 * 60 * 60 * 24)

        // Adding zone and DST offsets to both times makes the division count local calendar days,
        // so picking the day before today gives diff 1, the label Yesterday, and an offset of -1;
        // other days show as dd-MM-yyyy with the zero-based month raised by one.
        dashboardService.todayLabel.value = when (diff) {
            0L -> "Today"
            1L -> "Yesterday"
            else -> dayOfMonth.toString().padStart(2, '0') + "-" + (month + 1).toString().padStart(2, '0') + "-" + year
        }

        onDateSelected(dashboardService.currentDay.value.time, -diff)
        hideDatePicker()
    }

    if (showDatePicker.value) {
        // Shown once each time the flag turns on, not on every recomposition.
        LaunchedEffect(Unit) {
            val datePicker = DatePickerDialog(
                context, datePickerDialogListener,
                dashboardService.currentDay.value[Calendar.YEAR],
                dashboardService.currentDay.value[Calendar.MONTH],
                dashboardService.currentDay.value[Calendar.DAY_OF_MONTH]
            )
            // Days after today cannot be picked, so diff is not negative.
            datePicker.datePicker.maxDate = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
            }.timeInMillis
            // Dismissing without a pick also clears the flag, so the effect leaves composition and
            // runs again on the next tap.
            datePicker.setOnDismissListener { hideDatePicker() }
            datePicker.show()
        }
    }

    val paired = pairingService.paired.collectAsState()

    if (paired.value) {
        // Clearing paired removes this dialog on the next recomposition.
        PairingDialog(pairingService) {
            pairingService.paired.value = false
        }
    }
}
