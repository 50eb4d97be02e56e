/*
 * Shows the statistics screen as two pager tabs, sport and health, and serves as the
 * StatisticsView for a StatisticsPresenter. The presenter comes in through setPresenter and is
 * given each tab fragment as onViewCreated builds it. Tracking and refresh requests are passed on
 * to the hosting StatisticsActivity, but only when the host is one and is not finishing.
 * onCreateView binds the views and picks a wear or sync prompt from the device state, and
 * onDestroyView asks the presenter to refresh.
 */
package com.calbevo.activities.statistics

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import butterknife.BindView
import butterknife.OnClick
import com.calbevo.R
import com.calbevo.activities.statistics.content.HealthFragment
import com.calbevo.activities.statistics.content.SportFragment
import com.calbevo.adapters.FragmentTabsAdapter
import com.calbevo.base.BaseFragment
import com.calbevo.managers.CalbevoManager
import com.calbevo.tracking.TrackingPrefs
import com.calbevo.view.CenteredTabView

class StatisticTabsFragment : BaseFragment(), StatisticsView {

    private lateinit var fragmentAdapter: FragmentTabsAdapter
    private lateinit var sportTab: SportFragment
    private lateinit var healthTab: HealthFragment

    @BindView(R.id.infoCalbevoText)
    @JvmField
    var infoCalbevoText: TextView? = null
    @BindView(R.id.infoCalbevoTextDetail)
    @JvmField
    var infoCalbevoTextDetail: TextView? = null
    @BindView(R.id.infoCalbevoTextWrapper)
    @JvmField
    var infoCalbevoTextWrapper: RelativeLayout? = null
    @BindView(R.id.viewWearCalbevo)
    @JvmField
    var viewWearCalbevo: View? = null
    @BindView(R.id.viewPager)
    @JvmField
    var viewPager: ViewPager? = null
    @BindView(R.id.buttonRefresh)
    @JvmField
    var btnRefresh: View? = null

    /**
     * Null until setPresenter is called; if it is still null when onViewCreated runs, the tabs are
     * never registered with the presenter.
     */
    private var presenter: StatisticsPresenter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // childFragmentManager is used because the tab fragments are nested inside this fragment.
        fragmentAdapter = FragmentTabsAdapter(childFragmentManager)

        // The order of addFragment calls sets the page order: sport is page 0 and health is page
        // 1, which the refresh button checks rely on.
        sportTab = SportFragment.newInstance()
        fragmentAdapter.addFragment(sportTab)
        presenter?.addSportTab(sportTab)

        healthTab = HealthFragment.newInstance()
        fragmentAdapter.addFragment(healthTab)
        presenter?.addHealthTab(healthTab)

        viewPager?.adapter = fragmentAdapter
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // The refresh button only applies to the first (sport) tab
            override fun onPageSelected(position: Int) {
                btnRefresh?.visibility = if (position == 0) View.VISIBLE else View.GONE
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        // Tabs are added in the same order as the pager pages, so each icon lines up with its
        // fragment; nothing is added if either the tab view or the pager is missing from the
        // layout.
        view.findViewById<CenteredTabView>(R.id.tabs)?.let { tabView ->
            viewPager?.let {
                tabView.addTab(R.drawable.ic_sport_tab_icon, R.color.medium_grey_color, R.color.deep_grey_color, getString(R.string.statistics_tab_title_sport))
                tabView.addTab(R.drawable.ic_health_tab_icon, R.color.medium_grey_color, R.color.deep_grey_color, getString(R.string.statistics_tab_title_health))

                tabView.refreshAllTabs()

                tabView.setupWithViewPager(it)
            }
        }
    }

    @OnClick(R.id.buttonClose)
    fun onCloseButton() {
        activity?.finish()
    }

    override fun setPresenter(presenter: StatisticsPresenter) {
        this.presenter = presenter
    }

    /**
     * The wear and sync prompts share one banner: both always make the wrapper visible, they
     * differ only in the text and the detail line, and show toggles only viewWearCalbevo. Going
     * through the activity's UI thread lets presenter callbacks update views; nothing happens when
     * the fragment is detached.
     */
    override fun showWearPrompt(show: Boolean) {
        activity?.runOnUiThread {
            infoCalbevoText?.text = resources.getString(R.string.device_not_worn)
            infoCalbevoTextWrapper?.visibility = View.VISIBLE
            infoCalbevoTextDetail?.visibility = View.GONE
            this.viewWearCalbevo?.visibility = if (show) View.VISIBLE else View.GONE
            this.viewWearCalbevo?.requestLayout()
        }
    }

    override fun showSyncPrompt(show: Boolean) {
        activity?.runOnUiThread {
            infoCalbevoText?.text = resources.getString(R.string.synchronizing_label)
            infoCalbevoTextWrapper?.visibility = View.VISIBLE
            infoCalbevoTextDetail?.visibility = View.VISIBLE
            this.viewWearCalbevo?.visibility = if (show) View.VISIBLE else View.GONE
            this.viewWearCalbevo?.requestLayout()
        }
    }

    /**
     * Not connected shows the wear prompt; connected shows the sync prompt, with the wear view
     * visible only while isTouching is false.
     */
    private fun updateConnectionState() {
        if (!CalbevoManager.getInstance().isConnected) {
            showWearPrompt(true)
        } else {
            showSyncPrompt(!CalbevoManager.getInstance().isTouching)
        }
    }

    /**
     * This and the host-forwarding methods below act only when the activity exists, is not
     * finishing and is a StatisticsActivity; otherwise they do nothing.
     */
    override fun refreshActivity() {
        activity?.let {
            if (!it.isFinishing && it is StatisticsActivity) it.refreshStatistics()
        }
    }

    override fun restartTracking() {
        activity?.let {
            if (!it.isFinishing && it is StatisticsActivity) it.restartTracking()
        }
    }

    @OnClick(R.id.buttonRefresh)
    fun onRefreshButton(view: View) {
        // Returns early if the pager is not bound; clearing is offered only on the sport page
        // (index 0), matching the button visibility rule.
        val item = viewPager?.currentItem ?: return
        if (item != 0) {
            return
        }
        AlertDialog.Builder(context)
            .setTitle(R.string.statistics_menu_clear_title)
            .setMessage(R.string.statistics_menu_clear_message)
            .setNegativeButton(R.string.statistics_menu_clear_cancel) { _, _ -> }
            .setPositiveButton(R.string.statistics_menu_clear_accept) { _, _ ->
                view.animate().rotation(0.0f).rotationBy(360.0f).setDuration(500).start()

                presenter?.clearData()
            }
            .show()
    }

    /**
     * Reports false when there is no usable StatisticsActivity host, so callers treat tracking as
     * off.
     */
    override fun isTracking(): Boolean {
        activity?.let {
            if (!it.isFinishing && it is StatisticsActivity) return it.isTrackingEnabled()
        }
        return false
    }

    override fun setTrackingEnabled(enabled: Boolean) {
        activity?.let {
            if (!it.isFinishing && it is StatisticsActivity) it.setTrackingEnabled(enabled)
        }
    }

    override fun resetData() {
        // Does nothing when detached; otherwise it sets the first-GPS-click flag in TrackingPrefs.
        val context = context ?: return
        TrackingPrefs.markFirstGpsClick(context)
    }

    override fun hasData(): Boolean {
        // Returns false when detached; otherwise the first-GPS-click flag.
        val context = context ?: return false
        return TrackingPrefs.isFirstGpsClick(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_statistic_tabs, container, false)

        bindViews(view)

        // Called after binding so the banner views exist; since this already runs on the UI
        // thread, runOnUiThread runs the prompt block at once.
        updateConnectionState()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Asks the presenter to refresh once this fragment's views are torn down; skipped if no
        // presenter was set.
        presenter?.refresh()
    }

    companion object Factory {
        fun newInstance(): StatisticTabsFragment {
            return StatisticTabsFragment()
        }
    }
}
