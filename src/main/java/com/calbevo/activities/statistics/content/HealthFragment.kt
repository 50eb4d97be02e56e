package com.calbevo.activities.statistics.content

import com.calbevo.base.BaseFragment
import com.calbevo.util.DateTimeUtils
import com.calbevo.util.FormatUtils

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

    private var entries: java.util.ArrayList<d.a.a.a.d.i_2>? = null
    private var ecgDataSet: d.a.a.a.d.k? = null
    private var lineData: d.a.a.a.d.j_2? = null
    /**
     * Starts with a single 0 so the first axis bounds include zero. showLoading clears it, so
     * after a reload the bounds come only from new points.
     */
    private var recentValues: kotlin.collections.MutableList<kotlin.Float> = mutableListOf(0f)


    private val isDeviceConnected: Boolean
        get() = com.calbevo.managers.CalbevoManager.getInstance().isConnected()


    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading happens only if setPresenter was called before the view was created.
        presenter?.load()
    }

    override fun setPresenter(presenter: com.calbevo.activities.statistics.StatisticsPresenter) {
        this.presenter = presenter
    }

    override fun setHeartRate(respirationRate: Int) {
        val tab = temperatureAndPulseTabLayout?.w(2)
        // -1 means no reading. Without one, or when disconnected, the tab shows a placeholder
        // string.
        if (isDeviceConnected && respirationRate != -1) {
            tab?.s(respirationRate.toString() + "")
        } else {
            tab?.r(2131886266)
        }
    }

    override fun clear() {
        infoCalbevoTextWrapper?.visibility = android.view.View.GONE
        graphWrapper?.visibility = android.view.View.VISIBLE
    }

    override fun setDistance(bodyTemp: Float) {
        val tab = temperatureAndPulseTabLayout?.w(0) ?: return
        if (isDeviceConnected && DateTimeUtils.isWithinRange(bodyTemp)) {
            // Checked before the cast, because the unit setting is read from the application.
            if (activity == null) return
            val application = activity?.application as com.calbevo.application.CalbevoApplication
            tab.s(FormatUtils.formatTemperature(application.isTemperatureUnit(), bodyTemp))
        } else {
            tab.r(2131886266)
        }
    }

    override fun setCalories(bpm: Int) {
        val tab = temperatureAndPulseTabLayout?.w(1)
        if (isDeviceConnected && bpm != -1) {
            tab?.s(bpm.toString() + "")
        } else {
            tab?.r(2131886266)
        }
    }

    override fun setActivities(entries: List<d.a.a.a.d.i_2>) {
        for (entry in entries) {
            insertEntry(entry)
        }
        // Axes are refreshed once per batch rather than once per entry.
        refreshAxes()
    }

    override fun showLoading() {
        entries?.clear()
        chart?.h()
        chart?.invalidate()
        chart?.g()
        chart?.invalidate()
        recentValues.clear()
        // Rebuilds the data set after the old entries and bounds have been discarded.
        setupChart()
    }

    override fun setDuration(spo2: Int) {
        val tab = temperatureAndPulseTabLayout?.w(3)
        // This value is written whether or not a device is connected.
        tab?.s(spo2.toString() + "")
    }


    override fun showActivity(entry: d.a.a.a.d.i_2) {
        insertEntry(entry)
        refreshAxes()
    }

    /**
     * recentValues mirrors the y value of each point so refreshAxes can fit the left axis to what
     * is drawn. A value is recorded even when lineData is null.
     */
    private fun insertEntry(entry: d.a.a.a.d.i_2) {
        recentValues.add(entry.c())
        val data = lineData ?: return
        data.a(entry, 0)
        // Keep only the most recent 100 entries in the chart
        if (data.k() > 100) {
            // The oldest y value is dropped together with the oldest chart point, so both lists
            // stay the same length once trimming starts.
            recentValues.removeAt(0)
            val dataSet = data.h(0)
            dataSet?.L()
        }
    }

    override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: android.os.Bundle?): android.view.View? {
        val view = inflater.inflate(2131558478, container, false)
        bindViews(view)
        addTemperatureTabs()

        // With a connected device, the graph is shown in place of the info text.
        if (com.calbevo.managers.CalbevoManager.getInstance().isConnected()) {
            clear()
        }
        setupChart()
        hideMockButtons()
        temperatureAndPulseTabLayout?.let { applyTabTypeface(it) }
        return view
    }

    private fun applyTabTypeface(tabLayout: com.google.android.material.tabs.TabLayout) {
        val typeface = android.graphics.Typeface.createFromAsset(context?.assets, "fonts/AvenirNextLTPro-Regular.otf")
        // Assumes the TabLayout's first child holds one view group per tab, with the label as a
        // TextView inside each.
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

    private fun setupChart() {

        chart?.xAxis?.F(false)
        chart?.xAxis?.E(false)
        chart?.xAxis?.G(false)
        chart?.xAxis?.D(false)


        chart?.axisLeft?.F(false)
        chart?.axisLeft?.E(false)
        chart?.axisLeft?.G(false)
        chart?.axisLeft?.D(false)

        chart?.axisRight?.F(false)
        chart?.axisRight?.E(false)
        chart?.axisRight?.G(false)
        chart?.axisRight?.D(false)

        entries = java.util.ArrayList()
        ecgDataSet = d.a.a.a.d.k(entries, "ECG")
        // Every new data set is seeded with the point (-1, 0) before any real entries arrive.
        ecgDataSet?.h(d.a.a.a.d.i_2(-1f, 0f))
        ecgDataSet?.B0(false)
        ecgDataSet?.A0(false)
        // If the fragment is detached, lineData is not rebuilt and insertEntry stops adding points
        // to the chart.
        val hostActivity = activity ?: return
        ecgDataSet?.r0(androidx.core.a.a.c(hostActivity, 2131100183))
        ecgDataSet?.z0(2f)
        ecgDataSet?.C0(d.a.a.a.d.k.a.HORIZONTAL_BEZIER)
        val dataSet = ecgDataSet ?: return
        lineData = d.a.a.a.d.j_2(dataSet)
        lineData?.v(false)

        chart?.setDrawMarkers(false)
        chart?.setDrawBorders(false)
        chart?.setDrawGridBackground(false)
        chart?.setDescription(null)
        chart?.legend?.g(false)
        chart?.isClickable = false
        chart?.setTouchEnabled(false)
        chart?.Q(0f, 10f, 0f, 10f)
        chart?.data = lineData

        val sessionSampleBuffers = com.calbevo.activities.sessioncollection.SessionSampleBuffers()
    }

    private fun updateXAxisRange() {
        val xAxis = chart?.xAxis
        val data = lineData ?: return
        if (data.k() < 100) {
            // Shift the minimum back so the chart always spans 100 points
            val diff = 100 - (lineData?.k() ?: 0)
            val n = lineData?.h(0)
            val f = (n?.e0(0)?.f()
                ?: 0f) - (diff * 10)
            xAxis?.C(f)
        } else if (xAxis != null) {
            // With 100 or more points, the axis starts at the first remaining point.
            val n = lineData?.h(0)
            xAxis.C(n?.e0(0)?.f() ?: 0f)
        }
    }

    private fun refreshAxes() {
        val yAxis = chart?.axisLeft
        // With no recorded values, both bounds fall back to 0.
        yAxis?.C(recentValues.minOrNull() ?: 0f)
        yAxis?.B(recentValues.maxOrNull() ?: 0f)
        updateXAxisRange()
        lineData?.u()
        chart?.u()
        val data = lineData ?: return
        // Redrawing waits until more than 5 points exist. Below that, the chart keeps its previous
        // drawing.
        if (data.k() > 5) {
            chart?.invalidate()
        }
    }

    private fun hideMockButtons() {
        layoutMockButtons?.visibility = android.view.View.GONE
    }

    private fun addTemperatureTabs() {
        val temperatureAndPulseTabLayout = temperatureAndPulseTabLayout ?: return
        val originalTab =
            temperatureAndPulseTabLayout.x()
        originalTab.o(2131230914)
        originalTab.r(2131886364)
        // Tabs are added in index order: setDistance writes tab 0, setCalories tab 1 and
        // setHeartRate tab 2.
        temperatureAndPulseTabLayout.d(originalTab)


        val caloriesTab =
            temperatureAndPulseTabLayout.x()
        caloriesTab.o(2131230884)
        caloriesTab.r(2131886364)
        temperatureAndPulseTabLayout.d(caloriesTab)

        val powerTab =
            temperatureAndPulseTabLayout.x()
        powerTab.o(2131230891)
        powerTab.r(2131886364)
        temperatureAndPulseTabLayout.d(powerTab)

    }

    companion object {
        fun newInstance(): HealthFragment {
            return HealthFragment()
        }
    }

}
