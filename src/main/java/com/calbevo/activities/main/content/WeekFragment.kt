/*
 * Fragment that draws one week of daily durations on a CalbevoWeekChart, or a no-data text in its
 * place. It hooks the chart's label formatter, weekday names and tap listener to the shared
 * ContentPresenter when the view is created. Each resume asks the presenter to reload and starts
 * the chart animation. The presenter answers later with showValues or showEmptyState and sends
 * taps on days that have data back through openDayDetails.
 */
package com.calbevo.activities.main.content

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import butterknife.BindView
import com.calbevo.R
import com.calbevo.activities.vitalsview.VitalsViewActivity
import com.calbevo.base.BaseFragment
import com.calbevo.util.DateTimeUtils
import com.calbevo.view.CalbevoWeekChart
import java.text.DateFormatSymbols
import java.util.Arrays
import java.util.Date

class WeekFragment : BaseFragment(), WeekView {

    private var presenter: ContentPresenter? = null

    @JvmField
    @BindView(R.id.calbevo_week_chart)
    var calbevoWeekChart: CalbevoWeekChart? = null

    @JvmField
    @BindView(R.id.no_data_text)
    var noDataTextView: TextView? = null

    /**
     * Values below one, including zero, become "0 s"; anything else goes through
     * DateTimeUtils.formatDuration.
     */
    private object DurationLabelFormatter : (Long) -> String {
        override fun invoke(duration: Long): String {
            return if (duration < 1F) "0 s" else DateTimeUtils.formatDuration(duration, false)
        }
    }

    // Short weekday names ordered Monday first, Sunday last.
    private fun getRotatedShortWeekdays(): Array<String> {
        val symbols = DateFormatSymbols.getInstance()
        val weekdays = Arrays.copyOfRange(symbols.shortWeekdays, 1, 8)

        val sunday = weekdays[0]
        System.arraycopy(weekdays, 1, weekdays, 0, 6)
        weekdays[6] = sunday

        return weekdays
    }

    private fun setupChart() {
        calbevoWeekChart?.calbevoWeekChartLabelFormatter = DurationLabelFormatter
        calbevoWeekChart?.setWeekDaysNames(getRotatedShortWeekdays())
        calbevoWeekChart?.setChartOnClickListener { index -> presenter?.onChartClick(index) }
    }

    /**
     * The animation starts right away, while the presenter's data arrives later on the main
     * thread.
     */
    fun refreshChart(withAnimation: Boolean) {
        presenter?.loadForFragment(WeekFragment::class.java)
        calbevoWeekChart?.startAnimation(withAnimation)
    }

    override fun setPresenter(presenter: ContentPresenter) {
        this.presenter = presenter
    }

    /**
     * Shows the chart and hides the no-data text before setting values; showEmptyState does the
     * reverse.
     */
    override fun showValues(values: ArrayList<Long>) {
        calbevoWeekChart?.visibility = View.VISIBLE
        noDataTextView?.visibility = View.GONE

        calbevoWeekChart?.setValues(values)
    }

    override fun showEmptyState() {
        calbevoWeekChart?.visibility = View.GONE
        noDataTextView?.visibility = View.VISIBLE
    }

    /**
     * The date goes to VitalsViewActivity through its static setDate, not an intent extra, so it
     * must be set before startActivity.
     */
    override fun openDayDetails(measurementDay: Date) {
        val intent = Intent(activity, VitalsViewActivity::class.java)

        VitalsViewActivity.setDate(measurementDay)
        startActivity(intent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.f_week, container, false)
        bindViews(view)

        setupChart()

        return view
    }

    override fun onPause() {
        presenter?.stop()
        super.onPause()
    }

    override fun onResume() {
        refreshChart(true)
        super.onResume()
    }

    companion object {
        fun newInstance(): WeekFragment {
            return WeekFragment()
        }
    }
}
