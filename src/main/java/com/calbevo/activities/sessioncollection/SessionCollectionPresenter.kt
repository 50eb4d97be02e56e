/*
 * Relays device callbacks and stored measurements from the Calbevo manager and measurement service
 * singletons to a session view, always touching the view on the main thread. It reaches the main
 * thread in two ways: no-op AsyncTasks queued on the serial executor, whose onProgressUpdate runs
 * on the UI thread in submission order, and GlobalScope coroutines that switch to
 * Dispatchers.Main. start registers listeners and shows the initial connection or wear state, stop
 * removes them, and refresh loads recent stored values. One counter, sampleCount, supplies chart x
 * values for both loaded ECG entries and live temperature entries.
 */
package com.calbevo.activities.sessioncollection

import android.os.AsyncTask
import com.calbevo.callbacks.Listener
import com.calbevo.callbacks.device.BatteryListener
import com.calbevo.callbacks.device.SamplesListener
import com.calbevo.callbacks.device.SkinTemperatureListener
import com.calbevo.callbacks.device.TemperatureListener
import com.calbevo.callbacks.device.WearStateCallback
import com.calbevo.device.listeners.ConnectionListener
import com.calbevo.managers.ActivityManager
import com.calbevo.managers.CalbevoManager
import com.calbevo.sdk.communication.WearState
import com.calbevo.services.measurements.MeasurementService
import com.github.mikephil.charting.data.Entry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SessionCollectionPresenter(private val view: SessionCollectionView) : SessionCollectionCallback, ConnectionListener, SkinTemperatureListener, TemperatureListener, SamplesListener, BatteryListener, ActivityManager.ActivityListener, WearStateCallback {

    /**
     * Running x coordinate shared by loadEcg, which adds 10 per stored sample, and onTemperature,
     * which adds 1 per reading; nothing shown resets it, so new entries always continue the same
     * axis.
     */
    private var sampleCount = 0L

    init {
        view.setPresenter(this)
    }

    private fun pushSample(item: Entry) {
        // doInBackground does no work and only calls publishProgress, so the view call happens in
        // onProgressUpdate, which AsyncTask runs on the UI thread.
        executeSerially(object : AsyncTask<Void?, Void?, Void?>() {
            override fun doInBackground(vararg params: Void?): Void? {
                publishProgress()
                return null
            }

            override fun onProgressUpdate(vararg values: Void?) {
                super.onProgressUpdate(*values)
                view.showItem(item)
            }
        })
    }

    private fun pushSamples(items: List<Entry>) {
        // Returns before queuing a task, so an empty load never reaches view.showSamples.
        if (items.isEmpty()) {
            return
        }

        executeSerially(object : AsyncTask<Void?, Void?, Void?>() {
            override fun doInBackground(vararg params: Void?): Void? {
                publishProgress()
                return null
            }

            override fun onProgressUpdate(vararg values: Void?) {
                super.onProgressUpdate(*values)
                view.showSamples(items)
            }
        })
    }

    private fun updatePulseInBackground(pulse: Int) {
        // The launch does nothing off the main thread; withContext moves the view call to Main,
        // with no ordering against the serial AsyncTask queue.
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                view.showPage(pulse)
            }
        }
    }

    private fun updateRespirationRateInBackground(respirationRate: Int) {
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                view.showCount(respirationRate)
            }
        }
    }

    private fun updateSpo2InBackground(spo2: Int) {
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                view.showSelection(spo2)
            }
        }
    }

    private fun notifyViewUpdated() {
        executeSerially(object : AsyncTask<Void?, Void?, Void?>() {
            override fun doInBackground(vararg params: Void?): Void? {
                publishProgress()
                return null
            }

            override fun onProgressUpdate(vararg values: Void?) {
                super.onProgressUpdate(*values)
                view.showError()
            }
        })
    }

    /**
     * SERIAL_EXECUTOR runs one task at a time in submission order, which keeps the view calls of
     * these AsyncTask helpers in the order they were queued.
     */
    private fun executeSerially(task: AsyncTask<Void?, Void?, Void?>) {
        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR)
    }

    private fun showCalbevoDisconnectedTextInBackground() {
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                view.clearSamples()
            }
        }
    }

    private fun showCalbevoIsUpsideDownTextInBackground() {
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                view.hideLoading()
            }
        }
    }

    private fun showCalbevoWearLooseTextInBackground() {
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                view.hideError()
            }
        }
    }

    /**
     * loadEcg runs first so sampleCount has already advanced; notifyViewUpdated is queued before
     * pushSamples, so on the serial executor view.showError runs before view.showSamples.
     */
    private fun loadMeasurements() {
        val items = loadEcg()
        updateVitals()
        updateBodyTemperature()

        notifyViewUpdated()
        pushSamples(items)
    }

    private fun loadEcg(): List<Entry> {
        val samples = MeasurementService.instance.getRecentEcg(100, 10)

        // Stored samples are spaced 10 steps apart on the x axis
        return samples.map { item ->
            val entry = Entry(sampleCount.toFloat(), item.toFloat())
            // Starting at 0 with three samples gives x values 0, 10 and 20 and leaves sampleCount
            // at 30.
            sampleCount += 10
            entry
        }
    }

    private fun updateVitals() {
        MeasurementService.instance.lastBpm
        // A null value becomes -1, so the check below skips missing values as well as zero or
        // negative ones: null shows nothing, 72 goes to view.showPage.
        val pulse = MeasurementService.instance.lastBpm ?: -1

        if (pulse > 0) {
            updatePulseInBackground(pulse)
        }

        val respirationRate = MeasurementService.instance.lastRespirationRate ?: -1

        if (respirationRate > 0) {
            updateRespirationRateInBackground(respirationRate)
        }
    }

    private fun updateBodyTemperature() {
        // Same filter for skin temperature: null becomes -1f, and only readings above 0f reach
        // view.showProgress.
        val recentTemperature = MeasurementService.instance.lastSkinTemperature ?: -1f

        if (recentTemperature > 0f) {
            updateBodyTemperatureInBackground(recentTemperature)
        }
    }

    private fun showCalbevoPlacedProperlyText() {
        executeSerially(object : AsyncTask<Void?, Void?, Void?>() {
            override fun doInBackground(vararg params: Void?): Void? {
                publishProgress()
                return null
            }

            override fun onProgressUpdate(vararg values: Void?) {
                super.onProgressUpdate(*values)
                view.showEmpty()
            }
        })
    }

    private fun updateWearState() {
        // Each listed state maps to its own view call: upside down to hideLoading, properly placed
        // to showEmpty through the serial queue, loose to hideError, detached to showLoading.
        when (CalbevoManager.instance.wearState) {
            WearState.placedUpsideDown -> showCalbevoIsUpsideDownTextInBackground()
            WearState.placedProperly -> showCalbevoPlacedProperlyText()
            WearState.loose -> showCalbevoWearLooseTextInBackground()
            WearState.detached -> showWearCalbevoTextInBackground()
        }
    }

    private fun showWearCalbevoTextInBackground() {
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                view.showLoading()
            }
        }
    }

    private fun updateBodyTemperatureInBackground(recentTemperature: Float) {
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                view.showProgress(recentTemperature)
            }
        }
    }

    override fun onConnected2() {
        // A new connection only clears the view's samples.
        showCalbevoDisconnectedTextInBackground()
    }

    /**
     * The wearState argument is ignored; updateWearState reads the current state from
     * CalbevoManager instead.
     */
    override fun onWearStateUpdate(wearState: WearState) = updateWearState()

    override fun onSamplesReceived(samples: IntArray, length: Int) {
        // The length argument, not the sample values, is what reaches view.showPage.
        updatePulseInBackground(length)
    }

    override fun onVitalsUpdated(spo2: Int, pulse: Int) {
        updatePulseInBackground(pulse)
        updateSpo2InBackground(spo2)
    }

    /**
     * Disconnection reuses the wear-state path and reads the state again from the manager.
     */
    override fun onDisconnected2() = updateWearState()

    override fun refresh() {
        loadMeasurements()
    }

    fun registerListeners(listener: Listener) {
        // Each add here has a matching remove in unregisterListeners; a listener type added
        // without its remove would keep receiving callbacks after stop.
        CalbevoManager.instance.addConnectionListener(this)
        CalbevoManager.instance.addWearStateListener(this)

        CalbevoManager.instance.addRespirationRateListener(this)
        CalbevoManager.instance.addTemperatureListener(this)

        CalbevoManager.instance.addEcgListener(this)
        CalbevoManager.instance.addHeartRateListener(this)
    }

    fun unregisterListeners(listener: Listener) {
        CalbevoManager.instance.removeConnectionListener(this)
        CalbevoManager.instance.removeWearStateListener(this)

        CalbevoManager.instance.removeTemperatureListener(this)
        CalbevoManager.instance.removeRespirationRateListener(this)

        CalbevoManager.instance.removeEcgListener(this)
        CalbevoManager.instance.removeHeartRateListener(this)
    }

    override fun onVitalsReset() {
        // Zeros are sent straight to the update helpers, so they bypass the greater-than-zero
        // filter used in updateVitals.
        updatePulseInBackground(0)
        updateSpo2InBackground(0)
    }

    override fun onTemperature(temperature: Float) {
        // The entry takes the old count, and the modulo check uses the incremented one: from 0,
        // the entries with x 9, 19, 29 are pushed.
        val item = Entry((sampleCount++).toFloat(), temperature)

        // Only every tenth sample is pushed to the view
        if (sampleCount % 10 == 0L) {
            pushSample(item)
        }
    }

    override fun start() {
        // Listeners are registered before the initial state is shown, so a change that arrives
        // right after the check below is still delivered.
        registerListeners(this)
        ActivityManager.getInstance().addActivityListener(this)

        // When connected, the current wear state is shown; otherwise, the same clearSamples call
        // as onConnected2 is made.
        if (CalbevoManager.instance.isConnected) {
            updateWearState()
        } else {
            showCalbevoDisconnectedTextInBackground()
        }
    }

    override fun stop() {
        // Undoes both registrations made in start.
        unregisterListeners(this)
        ActivityManager.getInstance().removeActivityListener(this)
    }

    override fun onSkinTemperature(temperature: Float) {
        // Live skin temperature skips the greater-than-zero filter that updateBodyTemperature
        // applies to stored values.
        updateBodyTemperatureInBackground(temperature)
    }

    override fun onBatteryLevel(level: Int) {
        // The battery level is sent to view.showCount, the same view call that respiration rate
        // uses.
        updateRespirationRateInBackground(level)
    }
}
