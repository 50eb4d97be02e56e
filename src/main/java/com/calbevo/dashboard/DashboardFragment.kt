/*
 * Shows one day's dashboard in Compose, built from four presenters that are created with the
 * fragment, started in onViewCreated, refreshed in onResume and released in onDestroy. The day is
 * local midnight shifted by the offset passed to newInstance. The training presenter gets a
 * factory that builds a MapView for each event, styles it for the current theme and draws the
 * route once it has loaded. Each later fragment lifecycle callback is passed to every MapView in
 * the presenter's trainings list, with a lock held on that list while it is walked.
 */
package com.calbevo.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.Scaffold
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import com.calbevo.R
import com.calbevo.activities.workout.WorkoutActivity
import com.calbevo.application.CalbevoApplication
import com.calbevo.dashboard.component_list.ComponentListState
import com.calbevo.dashboard.compose.Dashboard
import com.calbevo.dashboard.calories.CaloriesViewModel
import com.calbevo.dashboard.heartrate.HeartRateViewModel
import com.calbevo.dashboard.measurements.MeasurementsPresenter
import com.calbevo.dashboard.workout.training.TrainingViewModel
import com.calbevo.theme.CalbevoTheme
import com.calbevo.theme.isDarkTheme
import com.calbevo.util.RouteMapHelper
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.MapStyleOptions
import java.util.Calendar

class DashboardFragment : Fragment() {
    private val statsPresenter = MeasurementsPresenter()
    private val chartPresenter = CaloriesViewModel()
    private val trendPresenter = HeartRateViewModel()
    /**
     * Factory for one training's map: it gets the event and its location list, and returns null
     * when the fragment has no context, so no view is built.
     */
    private val mapPresenter = TrainingViewModel { event, locationList ->
        MapView(context ?: return@TrainingViewModel null).apply {
            // These three calls, in MapView's required order, bring the new view to the resumed
            // state at once; later changes reach it through the fragment's forwarding methods
            // below.
            onCreate(null)
            onStart()
            onResume()

            // Runs asynchronously. Styling is skipped if the fragment is detached by the time the
            // map is ready.
            getMapAsync { map ->
                val window = activity ?: return@getMapAsync

                // The theme picks the raw style resource: the dark road map for a dark theme,
                // otherwise the light one.
                val useDarkTheme = window.isDarkTheme()
                    map.setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(
                            requireContext(), if (useDarkTheme) R.raw.road_map_dark else R.raw.road_map_light
                        )
                    )
                    map.uiSettings.isMapToolbarEnabled = false

                    // Tapping anywhere on the map opens WorkoutActivity for this training's event.
                    map.setOnMapClickListener {
                        startActivity(
                            WorkoutActivity.intentFactory.createForEvent(requireContext(), event)
                        )
                    }

                    // The route is drawn only after the map has loaded; the theme is read again
                    // here, and drawing is skipped if the fragment has no activity by then.
                    map.setOnMapLoadedCallback {
                        RouteMapHelper.drawRoute(
                            map,
                            locationList,
                            (activity ?: return@setOnMapLoadedCallback).isDarkTheme(),
                            false
                        )
                    }
                }
            }
        }

    /**
     * Assigned in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var componentManager: ComponentListState

    companion object {
        private const val ARG_DAY_OFFSET = "ARG_DAY_OFFSET"

        /**
         * Use this instead of the constructor, because onViewCreated reads the offset with
         * requireArguments, which throws when no arguments are set; newInstance(-2) shows the day
         * before yesterday.
         */
        fun newInstance(dayOffset: Int): DashboardFragment {
            val fragment = DashboardFragment()
            val args = Bundle()
            args.putInt(ARG_DAY_OFFSET, dayOffset)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Releases each presenter that onViewCreated started, in the same order.
        statsPresenter.onStop()
        chartPresenter.unregister()
        trendPresenter.unregister()
        mapPresenter.onStop()

        // The lock is on the list object the flow holds right now, so the walk is shut out only
        // from other code that locks that same list object.
        synchronized(mapPresenter.trainings.value) {
            mapPresenter.trainings.value.forEach {
                // Trainings without a MapView are skipped.
                it.mapView?.onDestroy()
            }
        }
    }

    override fun onStart() {
        super.onStart()

        synchronized(mapPresenter.trainings.value) {
            mapPresenter.trainings.value.forEach {
                it.mapView?.onStart()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // getInt gives 0 when the key is missing, which means today.
        val dayOffset = requireArguments().getInt(ARG_DAY_OFFSET)

        componentManager = ComponentListState(requireContext(), ComponentListState.ListMode.Dashboard)

        chartPresenter.register()
        statsPresenter.startListening()
        trendPresenter.register()
        mapPresenter.onStart()

        // Truncates to local midnight.
        val calendar = Calendar.getInstance()
        // For example, 14:37:12.500 becomes 00:00:00.000 on the same day; an offset of -3 then
        // moves three days back, and Calendar.add carries across month and year ends.
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        calendar.add(Calendar.DAY_OF_YEAR, dayOffset)

        val currentDate = calendar.time

        // All four presenters get the same Date object for the chosen day.
        statsPresenter.setDay(currentDate)
        chartPresenter.setDay(currentDate)
        trendPresenter.setDay(currentDate)

        mapPresenter.setDayRange(currentDate)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The composition passes the four presenters and the component list to the Dashboard
        // composable.
        return ComposeView(requireContext()).apply {
            setContent {
                CalbevoTheme {
                    Scaffold { paddingValues ->
                        Dashboard(
                            componentManager,
                            statsPresenter,
                            chartPresenter,
                            trendPresenter,
                            mapPresenter
                        )
                    }
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()

        synchronized(mapPresenter.trainings.value) {
            mapPresenter.trainings.value.forEach {
                it.mapView?.onStop()
            }
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()

        synchronized(mapPresenter.trainings.value) {
            mapPresenter.trainings.value.forEach {
                it.mapView?.onLowMemory()
            }
        }
    }

    override fun onPause() {
        super.onPause()

        synchronized(mapPresenter.trainings.value) {
            mapPresenter.trainings.value.forEach {
                it.mapView?.onPause()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Existing maps are resumed before the trainings are reloaded.
        synchronized(mapPresenter.trainings.value) {
            mapPresenter.trainings.value.forEach {
                it.mapView?.onResume()
            }
        }

        // Every return to the foreground reloads components and all presenter data, so changes
        // made while the fragment was paused show up.
        componentManager.load(requireContext())
        statsPresenter.reloadData()
        chartPresenter.refresh()
        trendPresenter.refresh()
        // The 24-hour clock setting is read from the application each resume; the cast throws if
        // the application is not a CalbevoApplication.
        mapPresenter.setActiveFormat((requireActivity().application as CalbevoApplication).isUse24HourClock)
        mapPresenter.reloadTrainings()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        synchronized(mapPresenter.trainings.value) {
            mapPresenter.trainings.value.forEach {
                // Every MapView writes its state into the same outState bundle.
                it.mapView?.onSaveInstanceState(outState)
            }
        }
    }
}
