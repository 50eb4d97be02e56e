/*
 * Shows a live vital-signs capture screen: a line chart of incoming samples and a four-tab strip
 * showing temperature, heart rate, respiration and SpO2 values. onCreateView builds the tabs,
 * applies the wearable's current state, prepares the chart and binds the measurements service,
 * whose connection asks the presenter to refresh. The presenter drives the screen through the
 * SessionCollectionView overrides. Those overrides switch between an info panel, an error banner
 * and the graph. Samples flow through appendEntry into a 100-entry sliding window, and
 * refreshChart rescales the axes from the recorded values.
 */
package com.calbevo.activities.sessioncollection

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Typeface
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import butterknife.BindView

import com.calbevo.R
import com.calbevo.application.CalbevoApplication
import com.calbevo.base.BaseFragment
import com.calbevo.managers.CalbevoManager
import com.calbevo.sdk.communication.WearState
import com.calbevo.services.measurements.CalbevoMeasurementsService
import com.calbevo.util.DateTimeUtils
import com.calbevo.util.FormatUtils
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.google.android.material.tabs.TabLayout

class SessionCollectionFragment : BaseFragment(), SessionCollectionView {
    /**
     * View fields are nullable, so every use below goes through a safe call and silently does
     * nothing when a view is absent.
     */
    @BindView(R.id.view_wear_state_error)
    @JvmField
    var viewWearStateError: View? = null

    @BindView(R.id.chart)
    @JvmField
    var chart: LineChart? = null

    @BindView(R.id.graph_wrapper)
    @JvmField
    var graphWrapper: RelativeLayout? = null

    @BindView(R.id.layout_mock_buttons)
    @JvmField
    var layoutMockButtons: RelativeLayout? = null

    @BindView(R.id.toolbar_capture_vitals)
    @JvmField
    var toolbarCaptureVitals: Toolbar? = null

    @BindView(R.id.wear_state_error_tv)
    @JvmField
    var tvWearStateError: TextView? = null

    @BindView(R.id.info_calbevo_text)
    @JvmField
    var infoCalbevoText: TextView? = null

    @BindView(R.id.info_calbevo_text_detail)
    @JvmField
    var infoCalbevoTextDetail: TextView? = null

    @BindView(R.id.info_calbevo_text_wrapper)
    @JvmField
    var infoCalbevoTextWrapper: RelativeLayout? = null

    @BindView(R.id.temperature_and_pulse_tab_layout)
    @JvmField
    var temperatureAndPulseTabLayout: TabLayout? = null

    /**
     * Set through setPresenter; until then the lifecycle hooks and the service callback skip their
     * presenter calls.
     */
    private var presenter: SessionCollectionCallback? = null

    private var serviceConnection: ServiceConnection? = null

    private var measurementsService: CalbevoMeasurementsService? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The steps below run in order: views are bound before any of them is touched, and
        // setupTabs runs before updateWearState so the tabs exist when their titles are reset.
        val view = inflater.inflate(R.layout.fragment_session_collection, container, false)

        this.bindViews(view)
        (activity as AppCompatActivity).setSupportActionBar(toolbarCaptureVitals)
        toolbarCaptureVitals?.setTitle(R.string.capture_vitals)
        this.setHasOptionsMenu(true)
        val actionBar = (activity as AppCompatActivity).supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        setupTabs()
        updateWearState()
        setupChart()
        hideMockButtons()
        bindMeasurementsService()
        temperatureAndPulseTabLayout?.let { applyTypefaceToTabs(it) }
        return view
    }

    /**
     * Method to apply a custom typeface to tab titles
     */
    private fun applyTypefaceToTabs(tabLayout: TabLayout) {
        // Walks the tab layout's first child as the tab strip and sets the typeface on every
        // TextView directly inside each tab view.
        val typeFace = Typeface.createFromAsset(context?.assets, "fonts/AvenirNextLTPro-Regular.otf")
        val tabStrip = tabLayout.getChildAt(0) as ViewGroup
        for (i in 0 until tabStrip.childCount) {
            val tabView = tabStrip.getChildAt(i) as ViewGroup
            for (j in 0 until tabView.childCount) {
                val tabViewChild = tabView.getChildAt(j)
                if (tabViewChild is TextView) {
                    tabViewChild.typeface = typeFace
                }
            }
        }
    }

    private fun bindMeasurementsService() {
        // The connection is created before the activity check, so it exists even if binding is
        // skipped.
        serviceConnection = object : ServiceConnection {
            override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
                // Once the service is available the presenter refreshes, so data can load as soon
                // as the binding completes.
                measurementsService = (iBinder as CalbevoMeasurementsService.LocalBinder).getService()
                presenter?.refresh()
            }

            override fun onServiceDisconnected(componentName: ComponentName) {
                measurementsService = null
            }
        }
        val activity = activity ?: return

        val intent = Intent(activity, CalbevoMeasurementsService::class.java)
        val serviceConnection = serviceConnection ?: return

        activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun onDestroyView() {
        // Unbinds before the superclass tears the view down.
        unbindMeasurementsService()
        super.onDestroyView()
    }

    private fun unbindMeasurementsService() {
        val activity = activity ?: return
        val serviceConnection = serviceConnection ?: return

        activity.unbindService(serviceConnection)
    }

    /**
     * Starts with one value, matching the single placeholder entry that setupChart adds, so both
     * drop their oldest item in step at the 100-entry limit.
     */
    private val recentValues = mutableListOf(0f)
    private var entries: ArrayList<Entry>? = null

    private var dataSet: LineDataSet? = null
    private var lineData: LineData? = null

    override fun clearSamples() {
        // Text updates are posted to the UI thread, while the visibility changes below run on the
        // calling thread.
        activity?.runOnUiThread { infoCalbevoText?.text = resources.getString(R.string.text_capture_vitals_pocket) }

        // Info panel shown and graph hidden; isGraphVisible then reports false, so the tab values
        // fall back to the not-available text.
        infoCalbevoTextWrapper?.visibility = View.VISIBLE
        infoCalbevoTextDetail?.visibility = View.GONE
        graphWrapper?.visibility = View.GONE

        resetTabTitles()
    }

    override fun showLoading() {
        activity?.runOnUiThread { infoCalbevoText?.text = resources.getString(R.string.text_connect_wear) }

        infoCalbevoTextWrapper?.visibility = View.VISIBLE
        infoCalbevoTextDetail?.visibility = View.VISIBLE
        viewWearStateError?.visibility = View.INVISIBLE
        graphWrapper?.visibility = View.GONE

        resetTabTitles()
    }

    override fun showEmpty() {
        // The only state that shows the graph with neither the info panel nor the error banner.
        infoCalbevoTextWrapper?.visibility = View.GONE
        viewWearStateError?.visibility = View.INVISIBLE
        graphWrapper?.visibility = View.VISIBLE
    }

    override fun hideError() {
        // Despite the method name, this shows the error banner with the sensor error text while
        // leaving the graph visible.
        activity?.runOnUiThread { tvWearStateError?.text = resources.getString(R.string.sensor_error) }

        viewWearStateError?.visibility = View.VISIBLE
        infoCalbevoTextWrapper?.visibility = View.GONE
        infoCalbevoTextDetail?.visibility = View.GONE
        graphWrapper?.visibility = View.VISIBLE

        resetTabTitles()
    }

    override fun hideLoading() {
        activity?.runOnUiThread { tvWearStateError?.text = resources.getString(R.string.loading) }

        viewWearStateError?.visibility = View.VISIBLE
        infoCalbevoTextWrapper?.visibility = View.GONE
        infoCalbevoTextDetail?.visibility = View.GONE
        graphWrapper?.visibility = View.VISIBLE

        resetTabTitles()
    }

    override fun setPresenter(presenter: SessionCollectionCallback) {
        this.presenter = presenter
    }

    override fun showCount(respirationRate: Int) {
        // Tab 2 is respiration; -1 marks a missing reading.
        val tab = temperatureAndPulseTabLayout?.getTabAt(2)
        // set title
        if (isGraphVisible() && respirationRate != -1) {
            tab?.text = respirationRate.toString()
        } else {
            tab?.setText(R.string.value_not_available)
        }
    }

    override fun showPage(bpm: Int) {
        val tab = temperatureAndPulseTabLayout?.getTabAt(1)
        if (isGraphVisible() && bpm != -1) {
            tab?.text = bpm.toString()
        } else {
            tab?.setText(R.string.value_not_available)
        }
    }

    override fun showSelection(spo2: Int) {
        val tab = temperatureAndPulseTabLayout?.getTabAt(3)
        // Writes the value with neither the graph-visibility check nor the -1 check used by the
        // other tabs, and resetTabTitles never clears this tab.
        tab?.text = spo2.toString()
    }

    override fun showItem(entry: Entry) {
        appendEntry(entry)
        refreshChart()
    }

    override fun showSamples(entries: List<Entry>) {
        entries.forEach {
            appendEntry(it)
        }
        refreshChart()
    }

    private fun updateWearState() {
        // Not connected takes priority. Otherwise, proper placement shows the graph, upside down
        // shows the banner with loading text, loose shows the banner with sensor error text, and
        // detached shows the connect prompt with the graph hidden.
        val calbevoManager = CalbevoManager.getInstance()

        if(!calbevoManager.isConnected) {
            clearSamples()
            return
        }

        when (calbevoManager.wearState) {
            WearState.placedProperly -> showEmpty()
            WearState.placedUpsideDown -> hideLoading()
            WearState.loose -> hideError()
            WearState.detached -> showLoading()
        }
    }

    override fun showProgress(bodyTemp: Float) {
        val tab = temperatureAndPulseTabLayout?.getTabAt(0) ?: return
        // Set Title
        if (isGraphVisible() && DateTimeUtils.isWithinRange(bodyTemp)) {
            // Without an activity the application's unit flag cannot be read, so the title is left
            // as it was.
            val activity = activity ?: return
            tab.text = FormatUtils.formatTemperature(
                (activity.application as CalbevoApplication).isTemperatureUnit, bodyTemp
            )
        } else {
            tab.setText(R.string.value_not_available)
        }
    }

    private fun setupTabs() {
        val tabLayout = temperatureAndPulseTabLayout ?: return

        // Tabs are added in this order, and the show* methods rely on it: 0 is temperature, 1 is
        // heart rate, 2 is respiration.
        // 3 is the oximeter's SpO2.
        var tab = tabLayout.newTab()
        tab.setIcon(R.drawable.ic_thermo)
        tab.setText(R.string.session_collection_placeholder)
        tabLayout.addTab(tab)

        tab = tabLayout.newTab()
        tab.setIcon(R.drawable.ic_heart_grey)
        tab.setText(R.string.session_collection_placeholder)
        tabLayout.addTab(tab)

        tab = tabLayout.newTab()
        tab.setIcon(R.drawable.ic_lungs)
        tab.setText(R.string.session_collection_placeholder)
        tabLayout.addTab(tab)

        tab = tabLayout.newTab()
        tab.setIcon(R.drawable.ic_pulse_test)
        tab.setText(R.string.session_collection_placeholder)
        tabLayout.addTab(tab)
    }

    private fun resetTabTitles() {
        // Only tabs 0 to 2 go back to the placeholder; the SpO2 tab keeps its last value.
        temperatureAndPulseTabLayout?.getTabAt(0)?.setText(R.string.session_collection_placeholder)
        temperatureAndPulseTabLayout?.getTabAt(1)?.setText(R.string.session_collection_placeholder)
        temperatureAndPulseTabLayout?.getTabAt(2)?.setText(R.string.session_collection_placeholder)
    }

    override fun showError() {
        // Empties the chart and recentValues and then rebuilds a fresh data set. After this
        // recentValues starts empty, so it no longer holds the seed value that matches the
        // placeholder entry.
        entries?.clear()
        chart?.clearValues()
        chart?.invalidate()

        chart?.clear()
        chart?.invalidate()

        recentValues.clear()

        setupChart()
    }

    private fun setupChart() {
        // All axis lines, grid lines and labels are turned off, leaving only the data line drawn.
        val xAxis = chart?.xAxis
        xAxis?.setDrawGridLines(false)
        xAxis?.setDrawAxisLine(false)
        xAxis?.setDrawLabels(false)
        xAxis?.setDrawGridLinesBehindData(false)

        val leftAxis = chart?.axisLeft
        leftAxis?.setDrawGridLines(false)
        leftAxis?.setDrawAxisLine(false)
        leftAxis?.setDrawLabels(false)
        leftAxis?.setDrawGridLinesBehindData(false)

        val rightAxis = chart?.axisRight
        rightAxis?.setDrawGridLines(false)
        rightAxis?.setDrawAxisLine(false)
        rightAxis?.setDrawLabels(false)
        rightAxis?.setDrawGridLinesBehindData(false)

        val list = ArrayList<Entry>()
        entries = list

        dataSet = LineDataSet(list, "ECG")

        // The placeholder at x = -1 means the data set is never empty, so updateXAxisRange always
        // has an entry at index 0.
        dataSet?.addEntry(Entry(-1f, 0f))// add one placeholder entry
        dataSet?.setDrawCircles(false)
        dataSet?.setDrawCircleHole(false)
        // If there is no activity, setup stops here and lineData keeps its previous value, which
        // is null on the first call; appendEntry then records only recentValues.
        val activity = activity ?: return
        dataSet?.setColor(
            ContextCompat.getColor(activity, R.color.blue)
        )
        dataSet?.setLineWidth(2f)
        dataSet?.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)

        lineData = LineData(dataSet ?: return)
        lineData?.setDrawValues(false)

        chart?.setDrawMarkers(false)
        chart?.setDrawBorders(false)
        chart?.setDrawGridBackground(false)
        chart?.setDescription(null)
        chart?.legend?.isEnabled = false

        chart?.isClickable = false
        // Touch is disabled, so the chart cannot be scrolled or zoomed.
        chart?.setTouchEnabled(false)
        chart?.setViewPortOffsets(0f, 10f, 0f, 10f)


        chart?.data = lineData

        SessionSampleBuffers()
    }

    private fun hideMockButtons() {
        layoutMockButtons?.visibility = View.GONE
    }

    private fun appendEntry(entry: Entry) {
        // Values are recorded before the lineData check, and the sliding window below drops the
        // oldest one in step with the chart's own removal.
        recentValues.add(entry.y)

        // Appends to data set 0, the only one setupChart creates.
        val lineData = lineData ?: return

        lineData.addEntry(entry, 0)

        // Sliding window of 100 values
        if (lineData.entryCount > 100) {
            recentValues.removeAt(0)
            val dataSet = lineData.getDataSetByIndex(0)
            dataSet?.removeFirst()
        }
    }

    private fun refreshChart() {
        val leftAxis = chart?.axisLeft
        if (leftAxis != null) {
            // The y range fits the windowed values exactly. With no recorded values both bounds
            // fall back to 0.
            leftAxis.setAxisMinimum(recentValues.minOrNull() ?: 0f)
            leftAxis.setAxisMaximum(recentValues.maxOrNull() ?: 0f)
        }

        updateXAxisRange()

        lineData?.notifyDataChanged()

        chart?.notifyDataSetChanged()

        val lineData = lineData ?: return
        // The chart is not redrawn until it holds more than 5 entries, so the first few samples
        // appear together.
        if (lineData.entryCount > 5) {
            chart?.invalidate()
        }
    }

    private fun updateXAxisRange() {
        val xAxis = chart?.xAxis

        val lineData = lineData ?: return
        val valueCount = lineData.entryCount

        // While the window is not full, the x minimum is moved left by 10 per missing entry so the
        // data is drawn toward the right. For example, 40 entries whose first x is 500 give diff
        // 60 and a minimum of 500 - 600 = -100.
        if (valueCount < 100) {
            val diff = 100 - lineData.entryCount

            val dataSet = lineData.getDataSetByIndex(0)
            val el = dataSet?.getEntryForIndex(0)

            val first = (el?.x ?: 0f) - diff * 10
            xAxis?.setAxisMinimum(first)
        } else {
            if (xAxis != null) {
                val dataSet = lineData.getDataSetByIndex(0)
                val el = dataSet?.getEntryForIndex(0)

                // Once the window is full, the x axis starts at the oldest remaining entry.
                xAxis.setAxisMinimum(el?.x ?: 0f)
            }
        }
    }

    private fun isGraphVisible(): Boolean {
        // Also returns true when the view is INVISIBLE or when graphWrapper is null; only GONE
        // counts as hidden.
        return graphWrapper?.visibility != View.GONE
    }

    override fun onResume() {
        super.onResume()
        // The presenter runs between onResume and onPause, and onStart only asks it to refresh.
        presenter?.start()
    }

    override fun onPause() {
        super.onPause()
        presenter?.stop()
    }

    override fun onStart() {
        super.onStart()
        presenter?.refresh()
    }

    companion object {
        /**
         * Takes no arguments; the presenter must be attached separately through setPresenter.
         */
        fun newInstance(): SessionCollectionFragment {
            return SessionCollectionFragment()
        }
    }
}
