/*
 * Shows a live line chart of streamed sample values above four tabs that hold numeric readings,
 * filled through the StatisticsView callbacks. onCreateView binds the views, adds the tabs in a
 * fixed order and builds the chart. onViewCreated then asks the presenter to load. Samples arrive
 * in batches through setActivities or one at a time through showActivity. Both paths go through
 * insertEntry, which appends to lineData and trims it to 100 entries, and then through
 * refreshAxes, which rescales the chart; recentValues mirrors the plotted y values so the left
 * axis can follow their min and max.
 */
package com.calbevo.activities.statistics.content

import com.calbevo.base.BaseFragment
import com.calbevo.util.DateTimeUtils
import com.calbevo.util.FormatUtils
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet

class HealthFragment : BaseFragment(), StatisticsView {

    @kotlin.jvm.JvmField
    @butterknife.BindView(2131363028)
    var graphWrapper: android.widget.RelativeLayout? = null

    @kotlin.jvm.JvmField
    @butterknife.BindView(2131362336)
    var layoutMockButtons: android.widget.RelativeLayout? = null

    @kotlin.jvm.JvmField
    @butterknife.BindView(2131362973)
    var infoCalbevoTextWrapper: android.widget.RelativeLayout? = null

    @kotlin.jvm.JvmField
    @butterknife.BindView(2131363105)
    var temperatureAndPulseTabLayout: com.google.android.material.tabs.TabLayout? = null
    @kotlin.jvm.JvmField
    @butterknife.BindView(2131361976)
    var chart: com.github.mikephil.charting.charts.LineChart? = null
    private var presenter: com.calbevo.activities.statistics.StatisticsPresenter? = null

    private var entries: java.util.ArrayList<Entry>? = null
    private var ecgDataSet: LineDataSet? = null
    private var lineData: LineData? = null
    /**
     * The starting 0f matches the y of the placeholder Entry(-1f, 0f) that setupChart adds.
     * Because of it, the y range includes 0 until showLoading empties the list.
     */
    private var recentValues: kotlin.collections.MutableList<kotlin.Float> = mutableListOf(0f)


    /**
     * Read on every access, so each tab setter reflects the connection state at the moment it is
     * called.
     */
    private val isDeviceConnected: Boolean
        get() = com.calbevo.managers.CalbevoManager.getInstance().isConnected


    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If setPresenter has not run before the view is created, presenter is null and nothing is
        // loaded.
        presenter?.load()
    }

    override fun setPresenter(presenter: com.calbevo.activities.statistics.StatisticsPresenter) {
        this.presenter = presenter
    }

    override fun setHeartRate(respirationRate: Int) {
        val tab = temperatureAndPulseTabLayout?.getTabAt(2)
        // -1 marks a missing reading. Either -1 or a disconnected device shows the fallback string
        // resource instead of a number. For example, 72 is shown as "72".
        if (isDeviceConnected && respirationRate != -1) {
            tab?.setText(respirationRate.toString() + "")
        } else {
            tab?.setText(2131886266)
        }
    }

    /**
     * onCreateView calls this only when a device is connected, swapping the info text for the
     * graph.
     */
    override fun clear() {
        infoCalbevoTextWrapper?.visibility = android.view.View.GONE
        graphWrapper?.visibility = android.view.View.VISIBLE
    }

    override fun setDistance(bodyTemp: Float) {
        // Returns without any change if the tab layout or tab 0 is missing.
        val tab = temperatureAndPulseTabLayout?.getTabAt(0) ?: return
        if (isDeviceConnected && DateTimeUtils.isWithinRange(bodyTemp)) {
            // With no host activity, tab 0 keeps whatever text it already had.
            if (activity == null) return
            val application = activity?.application as com.calbevo.application.CalbevoApplication
            // The unit flag comes from the application object, so the cast requires the host
            // activity's application to be a CalbevoApplication.
            tab.setText(FormatUtils.formatTemperature(application.isTemperatureUnit, bodyTemp))
        } else {
            tab.setText(2131886266)
        }
    }

    override fun setCalories(bpm: Int) {
        val tab = temperatureAndPulseTabLayout?.getTabAt(1)
        if (isDeviceConnected && bpm != -1) {
            tab?.setText(bpm.toString() + "")
        } else {
            tab?.setText(2131886266)
        }
    }

    /**
     * Inserts the whole batch first, then rescales and redraws once, not once per entry.
     */
    override fun setActivities(entries: List<Entry>) {
        for (entry in entries) {
            insertEntry(entry)
        }
        refreshAxes()
    }

    /**
     * Drops every plotted value and rebuilds the chart. setupChart creates a fresh entries list,
     * data set and LineData, so recentValues starts empty while the new data set holds only its
     * placeholder.
     */
    override fun showLoading() {
        entries?.clear()
        chart?.clearValues()
        chart?.invalidate()
        chart?.clear()
        chart?.invalidate()
        recentValues.clear()
        setupChart()
    }

    override fun setDuration(spo2: Int) {
        val tab = temperatureAndPulseTabLayout?.getTabAt(3)
        // Unlike the other setters, this one skips the connection and -1 checks, so -1 is shown as
        // "-1".
        tab?.setText(spo2.toString() + "")
    }


    override fun showActivity(entry: Entry) {
        insertEntry(entry)
        refreshAxes()
    }

    private fun insertEntry(entry: Entry) {
        // The value is recorded before the lineData check, so it still reaches recentValues when
        // setupChart has not yet produced chart data.
        recentValues.add(entry.y)
        val data = lineData ?: return
        data.addEntry(entry, 0)
        // Keep only the most recent 100 entries in the chart
        if (data.entryCount > 100) {
            recentValues.removeAt(0)
            val dataSet = data.getDataSetByIndex(0)
            dataSet?.removeFirst()
        }
    }

    override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: android.os.Bundle?): android.view.View? {
        val view = inflater.inflate(2131558478, container, false)
        // Views must be bound first, because the tab and chart setup below reads the bound fields.
        bindViews(view)
        addTemperatureTabs()

        if (com.calbevo.managers.CalbevoManager.getInstance().isConnected) {
            clear()
        }
        setupChart()
        hideMockButtons()
        temperatureAndPulseTabLayout?.let { applyTabTypeface(it) }
        return view
    }

    private fun applyTabTypeface(tabLayout: com.google.android.material.tabs.TabLayout) {
        // The font is loaded from assets on every call.
        val typeface = android.graphics.Typeface.createFromAsset(context?.assets, "fonts/AvenirNextLTPro-Regular.otf")
        // Assumes the TabLayout's first child is the strip of tab views and that each tab is a
        // ViewGroup. Either cast throws if that layout differs.
        val slidingTabStrip =
            tabLayout.getChildAt(0) as android.view.ViewGroup
        for (i in 0 until slidingTabStrip.childCount) {
            val tabView =
                slidingTabStrip.getChildAt(i) as android.view.ViewGroup
            for (j in 0 until tabView.childCount) {
                val tabViewChild = tabView.getChildAt(j)
                if (tabViewChild is android.widget.TextView) {
                    tabViewChild.typeface = typeface
                }
            }
        }
    }

    /**
     * Turns off every axis line, label and grid, so only the data line is drawn.
     */
    private fun setupChart() {

        chart?.xAxis?.setDrawGridLines(false)
        chart?.xAxis?.setDrawAxisLine(false)
        chart?.xAxis?.setDrawLabels(false)
        chart?.xAxis?.setDrawGridLinesBehindData(false)


        chart?.axisLeft?.setDrawGridLines(false)
        chart?.axisLeft?.setDrawAxisLine(false)
        chart?.axisLeft?.setDrawLabels(false)
        chart?.axisLeft?.setDrawGridLinesBehindData(false)

        chart?.axisRight?.setDrawGridLines(false)
        chart?.axisRight?.setDrawAxisLine(false)
        chart?.axisRight?.setDrawLabels(false)
        chart?.axisRight?.setDrawGridLinesBehindData(false)

        entries = java.util.ArrayList()
        ecgDataSet = LineDataSet(entries, "ECG")
        // Seeds the data set with a point at x -1 and y 0, so it is never empty.
        ecgDataSet?.addEntry(Entry(-1f, 0f))
        ecgDataSet?.setDrawCircles(false)
        ecgDataSet?.setDrawCircleHole(false)
        // With no host activity, setup stops here: lineData and the chart's data are left as they
        // were before.
        val hostActivity = activity ?: return
        ecgDataSet?.setColor(ContextCompat.getColor(hostActivity, 2131100183))
        ecgDataSet?.setLineWidth(2f)
        ecgDataSet?.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
        val dataSet = ecgDataSet ?: return
        lineData = LineData(dataSet)
        lineData?.setDrawValues(false)

        chart?.setDrawMarkers(false)
        chart?.setDrawBorders(false)
        chart?.setDrawGridBackground(false)
        chart?.setDescription(null)
        chart?.legend?.setEnabled(false)
        chart?.isClickable = false
        chart?.setTouchEnabled(false)
        // Leaves 10 pixels above and below the line so the top and bottom of the curve are not cut
        // off.
        chart?.setViewPortOffsets(0f, 10f, 0f, 10f)
        chart?.data = lineData

        val sessionSampleBuffers = com.calbevo.activities.sessioncollection.SessionSampleBuffers()
    }

    private fun updateXAxisRange() {
        val xAxis = chart?.xAxis
        val data = lineData ?: return
        // Traced example: with 40 entries and a first x of 500, diff is 60, so the minimum becomes
        // 500 - 600 = -100.
        if (data.entryCount < 100) {
            // Shift the minimum back so the chart always spans 100 points
            val diff = 100 - (lineData?.entryCount ?: 0)
            val n = lineData?.getDataSetByIndex(0)
            val f = (n?.getEntryForIndex(0)?.x
                ?: 0f) - (diff * 10)
            xAxis?.setAxisMinimum(f)
        } else if (xAxis != null) {
            val n = lineData?.getDataSetByIndex(0)
            // With 100 or more entries, the axis starts at the oldest kept point.
            xAxis.setAxisMinimum(n?.getEntryForIndex(0)?.x ?: 0f)
        }
    }

    private fun refreshAxes() {
        val yAxis = chart?.axisLeft
        // The y range is set to exactly the min and max of recentValues, and an empty list gives
        // 0f for both.
        yAxis?.setAxisMinimum(recentValues.minOrNull() ?: 0f)
        yAxis?.setAxisMaximum(recentValues.maxOrNull() ?: 0f)
        updateXAxisRange()
        lineData?.notifyDataChanged()
        chart?.notifyDataSetChanged()
        val data = lineData ?: return
        // Data-change notices are always sent, but the chart is redrawn only once it holds more
        // than 5 entries.
        if (data.entryCount > 5) {
            chart?.invalidate()
        }
    }

    private fun hideMockButtons() {
        layoutMockButtons?.visibility = android.view.View.GONE
    }

    private fun addTemperatureTabs() {
        val temperatureAndPulseTabLayout = temperatureAndPulseTabLayout ?: return
        val originalTab =
            temperatureAndPulseTabLayout.newTab()
        originalTab.setIcon(2131230914)
        // Every tab starts with the same text resource until the setters overwrite it.
        originalTab.setText(2131886364)
        // Tabs are added in index order: setDistance writes tab 0, setCalories tab 1 and
        // setHeartRate tab 2.
        // setDuration writes tab 3.
        temperatureAndPulseTabLayout.addTab(originalTab)


        val caloriesTab =
            temperatureAndPulseTabLayout.newTab()
        caloriesTab.setIcon(2131230884)
        caloriesTab.setText(2131886364)
        temperatureAndPulseTabLayout.addTab(caloriesTab)

        val powerTab =
            temperatureAndPulseTabLayout.newTab()
        powerTab.setIcon(2131230891)
        powerTab.setText(2131886364)
        temperatureAndPulseTabLayout.addTab(powerTab)

        val spo2Tab =
            temperatureAndPulseTabLayout.newTab()
        spo2Tab.setIcon(com.calbevo.R.drawable.ic_pulse_test)
        spo2Tab.setText(2131886364)
        temperatureAndPulseTabLayout.addTab(spo2Tab)

    }

    companion object {
        /**
         * Creates the fragment with no arguments, so the presenter must be supplied separately
         * through setPresenter.
         */
        fun newInstance(): HealthFragment {
            return HealthFragment()
        }
    }

}
