/*
 * Shows a live sport session: elapsed time, distance, calorie burn rate, a heart-rate chart, a
 * zone histogram, and the detected activity type with its icon and description. The presenter
 * arrives through setPresenter and pushes values through the SportView methods, most of which post
 * their work with activity.runOnUiThread. onCreateView binds the views and loads the GPS pulse
 * animation, so it must run before updateActivityDisplay or the confirmation dialogs touch
 * gpsIconAnimation. The distance icon works as a tracking toggle that opens a stop dialog, a
 * resume dialog or a permission request, depending on location permission and presenter readiness.
 */
package com.calbevo.activities.statistics.content

import android.app.AlertDialog
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import butterknife.BindView
import butterknife.OnClick
import com.calbevo.R
import com.calbevo.base.BaseFragment
import com.calbevo.activities.statistics.StatisticsPresenter
import com.calbevo.activities.statistics.activitydialog.SportActivityDialog
import com.calbevo.network.responses.ZonesResponse
import com.calbevo.services.gps.LocationPermissions
import com.calbevo.view.HRChart
import com.calbevo.view.HistogramChart
import java.util.Locale

class SportFragment : BaseFragment(), SportView {

    /**
     * Each zone's time is turned into whole minutes by integer division, so 150000 ms gives a bar
     * of 2. The bars are set only if at least one zone has time. An empty list leaves sum and
     * count both at 0, so nothing is drawn.
     */
    override fun setHrZones(totalTime: Long, hrZones: List<ZonesResponse.Zone>) {
        activity?.runOnUiThread {
            histogramChart?.let { chart ->
                var sum = 0
                val bars = Array(hrZones.size) { i ->
                    val zone = hrZones[i]
                    // A null time counts as zero, so such a zone is counted as empty.
                    if ((zone.timeInMilliseconds ?: 0.0) == 0.0) sum++
                    HistogramChart.Bar(zone.name ?: "-", (zone.timeInMilliseconds?.toLong() ?: 0L) / 60000)
                }

                // Nothing is drawn when every zone is empty
                if (sum != hrZones.count()) {
                    // The spread operator passes the array as varargs, and totalTime goes through
                    // unchanged as a float.
                    chart.setBars(totalTime.toFloat(), *bars)
                }
            }
        }
    }

    @JvmField
    @BindView(R.id.histogramChart)
    var histogramChart: HistogramChart? = null

    @JvmField
    @BindView(R.id.hrChart)
    var hrChart: HRChart? = null

    @JvmField
    @BindView(R.id.btnSportActivity)
    var btnSportActivity: ImageView? = null

    @JvmField
    @BindView(R.id.tvActivityTypeTitle)
    var tvActivityTypeTitle: TextView? = null

    @JvmField
    @BindView(R.id.tvCaloriesBurnRate)
    var tvCaloriesBurnRate: TextView? = null

    @JvmField
    @BindView(R.id.tvTotalDistance)
    var tvTotalDistance: TextView? = null

    @JvmField
    @BindView(R.id.tvTime)
    var tvTime: TextView? = null

    @JvmField
    @BindView(R.id.tvActivityTypeDescription)
    var tvActivityTypeDescription: TextView? = null

    @JvmField
    @BindView(R.id.ivDistance)
    var ivDistance: ImageView? = null

    /**
     * Null until setPresenter is called; every use goes through ?. so earlier calls do nothing.
     */
    private var presenter: StatisticsPresenter? = null

    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var gpsIconAnimation: Animation

    @OnClick(R.id.btnSportActivity)
    fun onSportActivityClick() {
        // The dialog opens only when both presenter and context exist; the tab the user picks goes
        // to presenter.selectTab.
        presenter?.let { presenter ->
            context?.let { context ->
                SportActivityDialog(
                    context,
                    presenter.getSubtitle(),
                    presenter.isRunning()
                ) { presenter.selectTab(it) }.show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Calls presenter.pause on every resume of the fragment.
        presenter?.pause()
    }

    override fun setPresenter(presenter: StatisticsPresenter) {
        this.presenter = presenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.f_statistics_sport, container, false)
        bindViews(root)
        gpsIconAnimation = AnimationUtils.loadAnimation(context, R.anim.gps_icon)
        return root
    }

    override fun setPassedTime(strPassedTime: String) {
        activity?.runOnUiThread {
            tvTime?.text = strPassedTime
        }
    }

    override fun showActivityDescription(activityType: String?, remainingMinutes: Long) {
        activity?.runOnUiThread {
            // Lowercasing first lets "Still" or "STATIONARY" match the checks below; false means
            // no finish dialog here.
            activityType?.lowercase(Locale.getDefault())?.let { activityType ->
                updateActivityDisplay(activityType, false)

                val description = if (activityType == "stationary" || activityType == "still") {
                    getString(R.string.sport_tab_activity_type_still)
                } else {
                    val activityTypeTitle = getActivityTitle(activityType)

                    // A negative count selects the "enough" message. Zero or more formats the
                    // title and the minutes, so 5 gives the "not enough" text with 5.
                    if (remainingMinutes < 0L) {
                        getString(R.string.sport_tab_activity_type_description_enough, activityTypeTitle)
                    } else {
                        getString(R.string.sport_tab_activity_type_description_not_enough, activityTypeTitle, remainingMinutes)
                    }
                }
                tvActivityTypeDescription?.text = description
            }
        }
    }

    /**
     * This is not posted to the UI thread here because updateActivityDisplay posts itself; true
     * makes every type change open the finish confirmation.
     */
    override fun onActivityTypeChanged(activityType: String?) {
        activityType?.let {
            updateActivityDisplay(it, true)
        }
    }

    private fun updateActivityDisplay(activityType: String, showFinishDialog: Boolean) {
        activity?.runOnUiThread {
            tvActivityTypeTitle?.text = getActivityTitle(activityType)

            val iconRes = getActivityIconRes(activityType)
            btnSportActivity?.setImageResource(iconRes)

            if (showFinishDialog) {
                showFinishConfirmation()
            }

            // There are three states. Without permission, the location icon requests permission on
            // click. When the presenter is ready, a white tint opens the stop dialog. Otherwise a
            // blue tint opens the resume dialog, and the pulse starts only if hasData is false and
            // the pulse has not started.
            context?.let { context ->
                if (LocationPermissions.hasLocationPermissions(context)) {
                    if (presenter?.isReady() == true) {
                        ivDistance?.let {
                            ImageViewCompat.setImageTintList(it, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)))
                        }
                        ivDistance?.setOnClickListener { showStopConfirmation() }
                    } else {
                        // A null presenter yields null rather than false, so no pulse starts.
                        if (presenter?.hasData() == false) {
                            if (!gpsIconAnimation.hasStarted()) ivDistance?.startAnimation(gpsIconAnimation)
                        }
                        ivDistance?.let {
                            ImageViewCompat.setImageTintList(it, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.blueSecondary)))
                        }
                        ivDistance?.setOnClickListener { showResumeConfirmation() }
                    }

                    // With permission granted, the distance icon mirrors the activity icon.
                    ivDistance?.setImageResource(iconRes)
                } else {
                    ivDistance?.setImageResource(R.drawable.ic_location_24dp)
                    ivDistance?.setOnClickListener { activity?.let { LocationPermissions.requestLocationPermissions(it) } }
                }
            }
        }
    }

    /**
     * The pulse is cancelled and the data reset before the dialog shows, so both happen even if
     * the user cancels; only the positive button stops tracking.
     */
    private fun showStopConfirmation() {
        gpsIconAnimation.cancel()
        ivDistance?.clearAnimation()
        presenter?.resetData()
        AlertDialog
            .Builder(context)
            .setTitle(R.string.time_tracking_alert_title)
            .setMessage(R.string.msg_time_tracking_alert_message)
            .setNegativeButton(R.string.cancel, StopDialogCancelListener)
            .setPositiveButton(R.string._switch) { _, _ -> presenter?.setTracking(false) }
            .show()
    }

    /**
     * Like the stop dialog, this resets data up front; only the positive button turns tracking
     * back on.
     */
    private fun showResumeConfirmation() {
        gpsIconAnimation.cancel()
        ivDistance?.clearAnimation()
        presenter?.resetData()
        AlertDialog
            .Builder(context)
            .setTitle(R.string.time_tracking_resume_alert_title)
            .setMessage(R.string.msg_time_tracking_resume_alert_message)
            .setNegativeButton(R.string.time_tracking_resume_alert_cancel, ResumeDialogCancelListener)
            .setPositiveButton(R.string.resume) { _, _ -> presenter?.setTracking(true) }
            .show()
    }

    /**
     * Only the button labelled with R.string.no acts, calling clearData; the other just dismisses.
     */
    private fun showFinishConfirmation() {
        AlertDialog
            .Builder(context)
            .setTitle(R.string.time_tracking_finish_alert_title)
            .setMessage(R.string.msg_time_tracking_finish_alert_message)
            .setNegativeButton(R.string.yes, FinishDialogCancelListener)
            .setPositiveButton(R.string.no) { _, _ -> presenter?.clearData() }
            .show()
    }

    @DrawableRes
    fun getActivityIconRes(activity: String): Int {
        // Types without a case, including "still", fall back to the generic activity icon.
        return when (activity.lowercase(Locale.getDefault())) {
            "cycling" -> R.drawable.ic_bicycling_24dp
            "running" -> R.drawable.ic_running_24dp
            "stationary" -> R.drawable.ic_activity_relax
            else -> R.drawable.ic_physical_activity_24dp
        }
    }

    /**
     * "stationary" maps to the localized still string; any other type is capitalized. The last
     * line lowercases the whole result and titlecases its first letter, so "RUNNING" becomes
     * "Running" and "cycling" becomes "Cycling".
     */
    fun getActivityTitle(activity: String): String {
        val title = if (activity.lowercase(Locale.getDefault()) == "stationary") {
            getString(R.string.activity_type_still)
        } else {
            activity.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
        }
        return title.lowercase(Locale.getDefault()).replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
    }

    override fun setBpms(bpms: ArrayList<Int>) {
        // Unlike most setters here, this and the next two reach the charts directly, without
        // posting to the UI thread.
        hrChart?.setBpms(bpms)
    }

    override fun setWearTime(wearTime: Long?) {
        // A null wear time leaves the chart's start time unchanged.
        wearTime?.let {
            hrChart?.setStartTime(it)
        }
    }

    override fun setTotalDistance(distance: Float) {
        activity?.runOnUiThread {
            // Converts metres to kilometres with two decimals; the replace turns a locale comma
            // into a dot, so 1234.5 shows as "1.23".
            tvTotalDistance?.text = String.format("%.02f", distance / 1000).replace(",", ".")
        }
    }

    override fun setCaloriesBurnRate(rate: Double) {
        // toInt truncates, so 12.9 shows as "12".
        activity?.runOnUiThread { tvCaloriesBurnRate?.text = rate.toInt().toString() }
    }

    override fun clearHistogram() {
        histogramChart?.resetValues()
    }

    companion object {
        fun newInstance(): SportFragment {
            return SportFragment()
        }
    }
}
