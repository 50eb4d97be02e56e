/*
 * Hosts a Compose workout screen, configured from intent extras that the companion's builders
 * write: a workout type name and, optionally, an event serialized with Gson. onCreate reads those
 * extras, builds the WorkoutViewModel with callbacks back into the activity, then creates the
 * MapView and component list before setContent. While the activity is resumed, a broadcast
 * receiver keeps the view model's full-screen flag equal to "location enabled and permission
 * granted". Every lifecycle callback is forwarded to the MapView, and release runs only if
 * onCreate got far enough to build the view model.
 */
package com.calbevo.activities.workout

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material.Scaffold
import androidx.compose.runtime.remember
import com.calbevo.application.CalbevoApplication
import com.calbevo.dashboard.component_list.ComponentListState
import com.calbevo.dashboard.component_list.ComponentListState.ListMode
import com.calbevo.dashboard.workout.training.WorkoutEntry
import com.calbevo.managers.LocationTracker
import com.calbevo.models.EventItem
import com.calbevo.services.gps.GPSService
import com.calbevo.services.gps.LocationPermissions
import com.calbevo.theme.CalbevoTheme
import com.calbevo.theme.isDarkMode
import com.google.android.gms.maps.MapView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class WorkoutActivity : AppCompatActivity() {

    private lateinit var workoutViewModel: WorkoutViewModel

    private var mapView: MapView? = null
    private var componentList: ComponentListState? = null

    /**
     * Registered in onResume and unregistered in onPause, so provider changes are tracked only
     * while the screen is in front; any other action is ignored.
     */
    private val providersReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent?.action != LocationManager.PROVIDERS_CHANGED_ACTION) {
                return
            }

            val isFullScreen = GPSService.isLocationEnabled(this@WorkoutActivity) &&
                LocationPermissions.hasLocationPermissions(this@WorkoutActivity)

            workoutViewModel.setFullScreen(isFullScreen)
        }
    }

    override fun onBackPressed() {
        // The default back handling runs only when the view model invokes this lambda, which lets
        // the view model confirm or hold the exit first.
        workoutViewModel.requestExit { super.onBackPressed() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing type extra, as from createForEvent with an unknown event type, closes the
        // screen before the view model is assigned, which the isInitialized check in onDestroy
        // depends on.
        if (!(intent?.hasExtra(PARAM_WORKOUT_TYPE) ?: false)) {
            Log.w(
                TAG, "onCreate: ", Exception("Use newInstance method to pass all required parameters")
            )
            finish()
            return
        }

        // Non-null after the check above; WorkoutType.valueOf throws if the stored name matches no
        // constant.
        val workoutType = intent?.getStringExtra(PARAM_WORKOUT_TYPE)!!

        // The training extra is optional; when present it holds the Gson JSON of an EventItem and
        // is parsed back, otherwise the view model starts with no event.
        val training = when (intent?.hasExtra(PARAM_TRAINING) ?: false) {
            true -> {
                val json = intent?.getStringExtra(PARAM_TRAINING)
                val type = object : TypeToken<EventItem>() {}.type
                Gson().fromJson(json, type) as EventItem?
            }
            else -> null
        }

        // The two providers are lambdas, so each call reads the current theme and distance-unit
        // setting instead of a value fixed at creation.
        workoutViewModel = WorkoutViewModel(
            workoutTypeInit = WorkoutType.valueOf(workoutType),
            initialEvent = training,
            onEnableGps = {
                if (LocationPermissions.hasLocationPermissions(this)) {
                    // With permission already granted, the dialog offers the system location
                    // settings; otherwise permissions are requested and the answer arrives in
                    // onRequestPermissionsResult.
                    GPSService.showEnableLocationDialog(
                        this,
                        positiveButtonClickListener = OpenLocationSettingsAction(this),
                        negativeButtonClickListener = DoNothingCallback,
                    )
                } else {
                    LocationPermissions.requestLocationPermissions(this)
                }
            },
            darkModeProvider = { isDarkMode() },
            feetPreferredProvider = { (application as CalbevoApplication).isDistanceUnit },
        )
        // Both must exist before setContent, because WorkoutScreen receives them through !!.
        mapView = MapView(this)
        componentList = ComponentListState(this, ListMode.Workout)
        // Set again in onResume, so a clock setting changed while the screen was away is picked
        // up.
        workoutViewModel.setTimeFormat24((application as CalbevoApplication).isUse24HourClock)

        workoutViewModel.initialize()

        setContent {
            CalbevoTheme {
                Scaffold {
                    WorkoutScreen(
                        componentManager = componentList!!,
                        viewModel = workoutViewModel,
                        mapView = mapView!!,
                        onExit = remember {
                            {
                                // remember keeps one exit lambda across recompositions; the view
                                // model's training is deleted before the activity finishes.
                                workoutViewModel.deleteTraining()
                                finish()
                            }
                        },
                    )
                }
            }
        }

        // MapView needs each activity lifecycle call forwarded, starting with onCreate and the
        // saved state; the overrides below pass on the rest.
        mapView?.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Not set when onCreate finished early because of missing parameters
        if (::workoutViewModel.isInitialized) {
            workoutViewModel.release()
        }

        mapView?.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    override fun onPause() {
        super.onPause()
        unregisterReceiver(providersReceiver)

        workoutViewModel.onPause()

        mapView?.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Comparing with true makes a null result count as not granted; once granted, location
        // updates start and the user is then asked to turn on location.
        if (LocationPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults) == true) {
            LocationTracker.startLocationUpdates(this)

            GPSService.showEnableLocationDialog(
                this,
                positiveButtonClickListener = { startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) },
                negativeButtonClickListener = NoOpCallback,
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Sets the flag on each resume, since the receiver only reports changes that happen while
        // it is registered.
        workoutViewModel.setFullScreen(
            GPSService.isLocationEnabled(this) && LocationPermissions.hasLocationPermissions(this)
        )
        registerReceiver(providersReceiver, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))
        // Reloads the component list each time the screen returns to the front.
        componentList?.load(this)
        workoutViewModel.setTimeFormat24((application as CalbevoApplication).isUse24HourClock)
        workoutViewModel.onResume()
        mapView?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView?.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        mapView?.onStart()
    }

    override fun onStop() {
        super.onStop()
        mapView?.onStop()
    }

    /**
     * Builders for the intents onCreate expects; any intent that should open the screen must carry
     * a type name matching a WorkoutType constant.
     */
    companion object intentFactory {

        private const val TAG = "WorkoutActivity"
        private const val PARAM_WORKOUT_TYPE = "PARAM_WORKOUT_TYPE"
        private const val PARAM_TRAINING = "PARAM_TRAINING"

        fun createForWorkout(context: Context, workoutType: WorkoutType): Intent =
            Intent(context, WorkoutActivity::class.java).apply {
                putExtra(PARAM_WORKOUT_TYPE, workoutType.name)
            }

        /**
         * Produces the same intent as createForWorkout.
         */
        fun createForWorkoutType(context: Context, workoutType: WorkoutType): Intent = createForWorkout(context, workoutType)

        fun createForTraining(context: Context, training: WorkoutEntry): Intent =
            Intent(context, WorkoutActivity::class.java).apply {
                putExtra(PARAM_WORKOUT_TYPE, training.type.name)
                // Only the entry's event is serialized; its type travels separately in the type
                // extra.
                putExtra(PARAM_TRAINING, Gson().toJson(training.event))
            }

        fun createForEvent(context: Context, event: EventItem): Intent =
            Intent(context, WorkoutActivity::class.java).apply {
                // Matches event.type against "workouts/<name>". An unknown type puts no type, so
                // onCreate closes the screen.
                val workoutType = WorkoutType.findByPath(event.type)

                workoutType?.let { putExtra(PARAM_WORKOUT_TYPE, it.name) }
                putExtra(PARAM_TRAINING, Gson().toJson(event))
            }
    }
}
