/*
 * Tracks a live session for a connected device, covering steps, calories and heart-rate zone
 * samples, and reports them to one SessionListener. start() registers with CalbevoManager.
 * onConnected pushes the cached values, fetches calories and zones from the server for the span
 * since lastTimestamp, and starts a one-second timer that adds a step on each tick while the
 * device reports touching and the activity is not stationary. onDisconnected stops the timer, and
 * onDisconnected2 clears the totals. Server results replace the cached values only on success;
 * failures keep the old ones.
 */
package com.calbevo.tracking

import com.calbevo.api.ApiClient
import com.calbevo.callbacks.device.DeviceEventListener
import com.calbevo.device.listeners.ConnectionListener
import com.calbevo.managers.CalbevoManager
import com.calbevo.managers.SynchronizationManager
import com.calbevo.models.SessionRecord
import com.calbevo.network.responses.CaloriesResponse
import com.calbevo.network.responses.ZonesResponse
import com.calbevo.network.responses.ZonesResponse.Zone
import com.calbevo.services.measurements.MeasurementService
import com.google.firebase.crashlytics.FirebaseCrashlytics
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import rx.Observable
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

object ActivityTracker : ConnectionListener, DeviceEventListener, SynchronizationManager.SyncListener {

    // The later of the stored value and the manager's connection timestamp; null while the manager has none
    var lastTimestamp: Long? = null
        get() {
            val manager = CalbevoManager.getInstance()
            if (manager.connectionTimestamp == null) {
                return null
            }
            // Example: a stored value of 5000 and a connection time of 8000 give 8000. A null
            // stored value counts as 0, so the connection timestamp wins.
            return if ((field ?: 0L) > (manager.connectionTimestamp ?: 0L)) field else manager.connectionTimestamp
        }
    /**
     * Whole minutes between lastTimestamp and the last successful zones fetch.
     */
    var lastSyncStamp: Long = 0
    private var timer: Subscription? = null
    /**
     * The Z pattern writes the zone offset, for example +0100, into the query strings.
     */
    private val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault())

    var calories = 0.0
    var listener: SessionListener? = null
    var recentSamples: List<Zone>? = null
    // The listener is notified with the new value
    var steps = 0
        set(value) {
            field = value
            listener?.onStepsChanged(value)
        }

    val activityType: String?
        get() = MeasurementService.instance.currentActivityName

    private fun isMoving(): Boolean {
        // A null activityType counts as moving, since null matches neither name. The comparison
        // ignores case, so "Still" counts as stationary.
        return activityType?.lowercase(Locale.getDefault()) != "stationary" && activityType?.lowercase(Locale.getDefault()) != "still"
    }

    /**
     * Nothing is fetched while lastTimestamp is null. When the reply has a burn rate, it replaces
     * calories and is passed to the listener.
     */
    private fun fetchCalories() {
        lastTimestamp?.let {
            val startDate = DATE_FORMAT.format(Date(it))
            val endDate = DATE_FORMAT.format(Date(System.currentTimeMillis()))

            ApiClient.createApi().getCaloriesSessions(startDate, endDate)
                .enqueue(object: Callback<CaloriesResponse?> {
                    override fun onResponse(call: Call<CaloriesResponse?>, response: Response<CaloriesResponse?>) {
                        if (response.isSuccessful) {
                            response.body()?.let { zonesResponse ->
                                zonesResponse.caloriesBurnRate?.let {
                                    calories = it.toDouble()

                                    listener?.onCaloriesChanged(it.toDouble())
                                }
                            }
                        }
                    }

                    override fun onFailure(call: Call<CaloriesResponse?>, t: Throwable) { }
                })
        }
    }

    private fun fetchActivityZones() {
        lastTimestamp?.let {
            val startDate = DATE_FORMAT.format(Date(it))
            val endDate = DATE_FORMAT.format(Date(System.currentTimeMillis()))

            ApiClient.createApi().getHeartRateZones(startDate, endDate)
                    .enqueue(object: Callback<ZonesResponse?> {
                        override fun onResponse(call: Call<ZonesResponse?>, response: Response<ZonesResponse?>) {
                            if (response.isSuccessful) {
                                response.body()?.let { zonesResponse ->
                                    zonesResponse.zones?.let { zones ->
                                        lastTimestamp?.let {
                                            // lastTimestamp is read again here because it may have
                                            // changed since the request. For example, a value
                                            // 150000 ms ago gives 2, because integer division
                                            // drops the remainder.
                                            lastSyncStamp = (System.currentTimeMillis() - it) / 60000

                                            recentSamples = zones

                                            listener?.onSamplesChanged(zones, lastSyncStamp)
                                        }
                                    }
                                }
                            }
                        }

                        override fun onFailure(call: Call<ZonesResponse?>, t: Throwable) { }
                    })
        }
    }

    private fun startTimer() {
        // Cancelling the old subscription first keeps at most one timer counting steps.
        stopTimer()

        // Ticks start at once and then come every second. observeOn delivers them on the main
        // thread, so steps and its listener call change there.
        timer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object: Observer<Any?> {

                    override fun onCompleted() { }

                    override fun onError(e: Throwable?) {
                        e?.let {
                            FirebaseCrashlytics.getInstance().recordException(it)
                        }
                    }

                    override fun onNext(t: Any?) {
                        // The tick number itself is not used; each tick adds at most one step.
                        tick((t as Number).toLong())
                    }

                    private fun tick(number: Long) {
                        if (CalbevoManager.getInstance().isTouching && isMoving()) {
                            ++steps
                        }
                    }

                })
    }

    private fun stopTimer() {
        timer?.unsubscribe()
    }

    override fun onConnected() {
        // The cached values are pushed before the timer starts, so the listener is current from
        // the first tick.
        pushToListener()
        startTimer()
    }


    override fun onConnected2() {}

    /**
     * Clears all session totals. Resetting steps notifies the listener with 0.
     */
    override fun onDisconnected2() {
        calories = 0.toDouble()
        recentSamples = null
        lastSyncStamp = 0

        SessionRecord.database?.resetBpmTable()

        steps = 0

        TrackingPrefs.resetTotalDistance()
    }

    override fun onDisconnected() {
        // The totals are kept here; only onDisconnected2 clears them.
        stopTimer()
    }

    override fun onSynchronized() {}

    fun isActivityTypeUnset(): Boolean {
        // Also returns true when the application context is null, since TrackingPrefs then reads
        // null.
        return TrackingPrefs.activityType == null
    }

    // Whole seconds since lastTimestamp; 0 while there is none
    val elapsedSeconds: Long
        get() = lastTimestamp?.let { (System.currentTimeMillis() - it) / 1000 } ?: 0L

    /**
     * Registers for the manager's connection and touching events (once, however often it is
     * called) and pushes the cached values to the listener.
     */
    fun start() {
        val manager = CalbevoManager.getInstance()
        manager.removeConnectionListener(this)
        manager.addConnectionListener(this)
        manager.removeTouchingListener(this)
        manager.addTouchingListener(this)
        pushToListener()
    }

    // Callers reach the tracker through getInstance(), as they do the managers.
    fun getInstance() = this

    /**
     * The listener gets the cached values at once. The two fetches then run asynchronously and
     * call it again when they succeed, so it can receive a value twice.
     */
    fun pushToListener() {
        listener?.onStepsChanged(steps)
        listener?.onCaloriesChanged(calories)
        listener?.onSamplesChanged(recentSamples, lastSyncStamp)

        fetchCalories()
        fetchActivityZones()
    }

    /**
     * Calls from the timer and from Retrofit responses arrive on the main thread.
     */
    interface SessionListener {
        fun onStepsChanged(steps: Int)
        fun onSamplesChanged(samples: List<Zone>?, lastSyncStamp: Long)
        fun onCaloriesChanged(calories: Double)
    }
}
