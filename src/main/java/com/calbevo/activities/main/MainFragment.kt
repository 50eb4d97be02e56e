/*
 * Runs the main screen: a toolbar with a navigation drawer, a tabbed view pager of content pages,
 * and a menu action view that shows connection color and battery percentage. It serves as the
 * MainView of a MainPresenter handed in through setPresenter. User actions such as connect taps,
 * drawer items, tab changes and scan-dialog picks go to the presenter, and its show callbacks come
 * back to retitle the toolbar, switch pages, open other activities or drive the scan dialog.
 * onResume starts the presenter and subscribes to ConnectivityReceiver; onPause undoes both.
 * setPresenter must run before onCreateView, because setupViewPager hands the presenter's current
 * value to the pager adapter.
 */
package com.calbevo.activities.main

import android.app.AlertDialog
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import butterknife.BindView

import com.calbevo.R
import com.calbevo.base.BaseFragment
import com.calbevo.activities.help.HelpActivity
import com.calbevo.activities.main.content.OverallFragment
import com.calbevo.activities.main.content.WeekFragment
import com.calbevo.activities.mainsettings.MainSettingsActivity
import com.calbevo.activities.profilesettings.ProfileSettingsActivity
import com.calbevo.activities.statistics.StatisticsActivity
import com.calbevo.adapters.CalbevoDevicesListAdapter
import com.calbevo.adapters.MainPagerAdapter
import com.calbevo.connectivity.ConnectivityReceiver
import com.calbevo.managers.CalbevoBluetoothManager
import com.calbevo.managers.CalbevoManager
import com.calbevo.managers.CalbevoPreferences
import com.calbevo.network.models.ProfileCache
import com.calbevo.network.models.ProfileService
import com.calbevo.sdk.communication.Calbevo
import com.calbevo.util.NetworkUtils
import com.google.android.material.tabs.TabLayout
import com.mikepenz.materialdrawer.AccountHeader
import com.mikepenz.materialdrawer.AccountHeaderBuilder
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.DrawerBuilder
import com.mikepenz.materialdrawer.model.DividerDrawerItem
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import com.mikepenz.materialdrawer.model.ProfileDrawerItem
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.IProfile

import java.net.HttpURLConnection
import java.util.Locale

class MainFragment : BaseFragment(), MainView, ConnectivityReceiver.ConnectivityListener {

    /**
     * create() returns a fresh instance with no arguments; the presenter is attached separately
     * through setPresenter.
     */
    companion object Factory {
        fun create(): MainFragment {
            return MainFragment()
        }
    }

    /**
     * The three views are ButterKnife-bound by bindViews in onCreateView and stay null before
     * that, so every use goes through a safe call.
     */
    @JvmField
    @BindView(R.id.MainToolbar)
    var mainToolbar: Toolbar? = null

    @JvmField
    @BindView(R.id.content_view_pager)
    var contentViewPager: ViewPager? = null

    @JvmField
    @BindView(R.id.content_tab_layout)
    var contentTabLayout: TabLayout? = null

    /**
     * This is the last value delivered by onConnectivityChanged; the drawer's profile listeners
     * read it to choose between opening settings and showing a no-internet message.
     */
    private var isConnected: Boolean = false
    private var presenter: MainPresenter? = null
    /**
     * These are internal rather than private so ProfileUpdateRunnable can rename the profile entry
     * and refresh the header.
     */
    internal var profileItem: ProfileDrawerItem? = null
    internal var accountHeader: AccountHeader? = null
    private var drawer: Drawer? = null
    private var contentAdapter: MainPagerAdapter? = null
    /**
     * The connect item's action view exists only after onCreateOptionsMenu, so
     * showMeasurementRunning leaves the button untinted before the menu is built.
     */
    private var actionView: View? = null
    /**
     * The scan dialog from showDisconnectedState stays referenced after dismissal, which is why
     * isScanning also checks isShowing.
     */
    private var dialog: AlertDialog? = null
    /**
     * A new empty adapter replaces this one each time the scan dialog is built; showDevice appends
     * to whichever adapter is current.
     */
    private var devicesAdapter: CalbevoDevicesListAdapter? = null
    private var batteryTextView: TextView? = null

    init {
        MainPagerAdapter.SummaryType.STEPS
    }

    /**
     * Views must be bound before the toolbar becomes the action bar and before setupDrawer and
     * setupViewPager use them. Tinting comes last, after setupWithViewPager has created the tabs.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_main, container, false) ?: return null
        bindViews(view)
        setHasOptionsMenu(true)
        (activity as AppCompatActivity).setSupportActionBar(mainToolbar)
        setupDrawer()
        setupViewPager()
        init()

        contentTabLayout?.let {
            tintTabIcons(it)
        }

        return view
    }

    /**
     * Undoes the two registrations made in onResume: the presenter is stopped and this fragment
     * stops listening for connectivity changes.
     */
    override fun onPause() {
        super.onPause()
        presenter?.stop()

        ConnectivityReceiver.getInstance().removeListener(this)
    }

    /**
     * After subscribing, connectivity is also read once directly, so isConnected is current before
     * any change event arrives. The profile is then reloaded and the connect button recolored.
     */
    override fun onResume() {
        super.onResume()
        presenter?.start()

        setBatteryText()

        ConnectivityReceiver.getInstance().addListener(this)

        onConnectivityChanged(NetworkUtils.isNetworkAvailable(context))
        loadProfile()
        showMeasurementRunning()
    }

    override fun updateProgress(batteryLevel: Int, isChargingState: Boolean) {
        // Special levels clear the label; any other level shows the manager's reading
        when(batteryLevel) {
            -2 -> batteryTextView?.text = ""
            -1 -> batteryTextView?.text = ""
            else -> {
                // The label comes from setBatteryText's default argument, the manager's stored
                // level, not from batteryLevel; updateProgress(57, false) shows whatever level
                // CalbevoManager holds.
                setBatteryText()
            }
        }
    }

    override fun onConnectivityChanged(isConnected: Boolean) {
        this.isConnected = isConnected
    }

    /**
     * Tapping the action view asks the presenter to connect only after CalbevoBluetoothManager's
     * Bluetooth check passes; a long press reports a disconnection to the presenter.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        activity?.menuInflater?.inflate(R.menu.menu, menu)
        actionView = menu.findItem(R.id.connect)?.actionView
        showMeasurementRunning()

        // The menu layout must contain the battery view, because the plain cast throws when
        // findViewById yields null.
        batteryTextView = actionView?.findViewById<View>(R.id.device_battery_text_view) as TextView

        actionView?.setOnClickListener {
            activity?.let { activity ->
                if (CalbevoBluetoothManager.getInstance()?.checkBluetooth(activity) == true) {
                    presenter?.onConnectClicked()
                }
            }
        }

        actionView?.setOnLongClickListener {
            presenter?.onCalbevoDisconnected()
            // Returning true consumes the long press so it is not also delivered as a click.
            return@setOnLongClickListener true
        }

        // Fills the label at once from the manager's level instead of waiting for a progress
        // update.
        setBatteryText()
    }

    /**
     * Wipes stored preferences and the cached profile.
     */
    override fun showDisconnected() {
        CalbevoPreferences.getInstance().clear()
        ProfileCache.setCachedProfile(null)
    }

    override fun setPresenter(presenter: MainPresenter) {
        this.presenter = presenter
    }

    override fun showNoDeviceMessage() {
        mainToolbar?.setTitle(getString(R.string.connecting_to_calbevo))
    }

    override fun showStartMeasurement() {
        startActivity(Intent(activity, HelpActivity::class.java))
    }

    override fun showDevice(calbevo: Calbevo) {
        devicesAdapter?.addDevice(calbevo)
    }

    /**
     * A null title clears the toolbar title; otherwise it is upper-cased with the default locale,
     * so "band" becomes "BAND".
     */
    override fun showDeviceName(title: String?) {
        mainToolbar?.title = title?.uppercase(Locale.getDefault())
    }

    /**
     * Switches the scan dialog from its progress view to the device list; it does nothing when no
     * dialog has been built.
     */
    override fun showStopMeasurement() {
        dialog?.findViewById<View>(R.id.devices_list_container)?.visibility = View.VISIBLE
        dialog?.findViewById<View>(R.id.progress_container)?.visibility = View.GONE
    }

    /**
     * Posts to the UI thread so background callbacks can call it; nothing is shown while the
     * fragment has no activity.
     */
    fun showMessage(message: String) {
        activity?.runOnUiThread {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            return@runOnUiThread
        }
    }

    override fun showMeasurementStopped() {
        contentViewPager?.currentItem = 0
    }

    override fun showConnected() {
        val intent = Intent(activity, StatisticsActivity::class.java)
        activity?.startActivity(intent)
    }

    override fun showBluetoothOff() {
        contentViewPager?.currentItem = 1
    }

    /**
     * Each call builds a new scan dialog that starts in the progress state. Scanning is requested
     * only after the dialog is shown, and any dismissal, by the user or through hideProgress,
     * tells the presenter to stop scanning.
     */
    override fun showDisconnectedState() {
        activity?.let {
            val inflater = it.layoutInflater
            val view = inflater.inflate(R.layout.alert_scanning, null)

            dialog = AlertDialog.Builder(context).setView(view).create()

            (view.findViewById<View>(R.id.progress_text_view) as TextView).setText(R.string.searching)

            val progressContainer = view.findViewById<View>(R.id.progress_container)
            val devicesListContainer = view.findViewById<View>(R.id.devices_list_container)

            val list = view.findViewById<View>(R.id.devices_recycler_view) as RecyclerView
            // The adapter starts empty with the presenter value current at build time; showDevice
            // fills it as devices arrive.
            devicesAdapter = CalbevoDevicesListAdapter(ArrayList(), presenter)
            list.layoutManager = LinearLayoutManager(context)
            list.adapter = devicesAdapter

            progressContainer.visibility = View.VISIBLE
            devicesListContainer.visibility = View.GONE

            dialog?.setOnDismissListener { presenter?.onStopScanning() }
            dialog?.show()
            presenter?.onScanRequested()
        }
    }

    /**
     * Reports whether the navigation drawer is open, or false when no drawer was built.
     */
    override fun isMeasuring(): Boolean {
        return drawer?.isDrawerOpen ?: false
    }

    /**
     * Tints the connect button green while CalbevoManager reports a connection and gray otherwise.
     * It returns early when detached (no context) or before the menu exists.
     */
    override fun showMeasurementRunning() {
        val context = context ?: return

        actionView?.let { actionView ->
            val connectButton = actionView.findViewById<ImageView>(R.id.connect_button)
            connectButton?.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, if (CalbevoManager.getInstance().isConnected) R.color.button_color_green else R.color.button_color_gray))
        }
    }

    /**
     * This is true only while the dialog is visible; a dismissed dialog is still referenced but
     * reports not showing.
     */
    override fun isScanning(): Boolean {
        return dialog != null && dialog?.isShowing ?: false
    }

    override fun showConnecting() {
        startActivity(Intent(activity, MainSettingsActivity::class.java))
    }

    override fun showScanning() {
        startActivity(Intent(activity, ProfileSettingsActivity::class.java))
    }

    /**
     * NEW_TASK with CLEAR_TASK replaces the whole task with HelpActivity, so Back does not return
     * here.
     */
    override fun showReconnecting() {
        val intent = Intent(context, HelpActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    override fun showMeasurementIdle() {
        mainToolbar?.setTitle(getString(R.string.app_name))
    }

    override fun hideProgress() {
        // Closing the scan dialog also stops the scan through its dismiss listener.
        dialog?.dismiss()
    }

    private fun init() {
    }

    /**
     * MULTIPLY scales the icon's pixels by the color, so transparent areas stay transparent while
     * white areas take the full color.
     */
    private fun setTabIconColor(tab: TabLayout.Tab, color: Int) {
        val icon = tab.icon
        icon?.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
    }

    /**
     * Walks the TabLayout's own view tree: child 0 is the strip of tab views, and each TextView
     * directly inside a tab gets the bundled bold font. The casts throw if that structure differs
     * or the tab layout is null.
     */
    private fun applyTabFont() {
        val font = Typeface.createFromAsset(context?.assets, "fonts/AvenirNextLTPro-Bold.otf")
        val tabStrip = contentTabLayout?.getChildAt(0) as ViewGroup
        for (i in 0 until tabStrip.childCount) {
            val tabView = tabStrip.getChildAt(i) as ViewGroup
            for (j in 0 until tabView.childCount) {
                val tabViewChild = tabView.getChildAt(j)
                if (tabViewChild is TextView) {
                    tabViewChild.typeface = font
                }
            }
        }
    }

    /**
     * The selected position gets tab_selected and every other tab gets tab_unselected. With three
     * tabs and position 1 selected, tabs 0 and 2 are unselected. A missing tab returns from the
     * whole method, leaving later tabs untinted.
     */
    private fun tintTabIcons(tabLayout: TabLayout) {
        val context = activity ?: return
        val tabCount = tabLayout.tabCount
        val selectedTabIcon = tabLayout.selectedTabPosition

        for (i in 0 until tabCount) {
            val tab = tabLayout.getTabAt(i) ?: return
            if (i == selectedTabIcon) {
                setTabIconColor(tab, ContextCompat.getColor(context, R.color.tab_selected))
            } else {
                setTabIconColor(tab, ContextCompat.getColor(context, R.color.tab_unselected))
            }
        }
    }

    /**
     * The presenter is passed by value here, so the adapter keeps whatever presenter is set at
     * this moment.
     */
    private fun setupViewPager() {
        contentAdapter = MainPagerAdapter(childFragmentManager, presenter, activity)
        contentViewPager?.adapter = contentAdapter

        contentViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Only two page types react to selection: a week page redraws its chart, and an
            // overall page reselects itself in the presenter.
            override fun onPageSelected(position: Int) {
                (contentAdapter?.getItem(position) as? WeekFragment)?.refreshChart(false)
                (contentAdapter?.getItem(position) as? OverallFragment)?.selectInPresenter()
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // setupWithViewPager creates the tabs from the adapter, so the tab listener, tinting and
        // font steps must come after it.
        contentTabLayout?.setupWithViewPager(contentViewPager)
        contentTabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            // Re-tints every tab and passes the tab index to the presenter as the measurement
            // state.
            override fun onTabSelected(tab: TabLayout.Tab) {
                val tabLayout = contentTabLayout ?: return
                tintTabIcons(tabLayout)

                presenter?.setMeasurementState(tab.position)
            }
        })
        // Runs once the tabs exist so their text views can be found.
        applyTabFont()
    }

    /**
     * Builds the profile entry, then an account header holding it, then the drawer with three
     * items and a divider. loadProfile fetches the name at the end.
     */
    private fun setupDrawer() {
        val context = activity ?: return

        profileItem = ProfileDrawerItem().apply {
            // The name starts empty and is filled with the profile's full name by
            // ProfileUpdateRunnable after a successful loadProfile.
            withName("")
            withIdentifier(1)
            // The email is read once here and does not follow later preference changes.
            withEmail(CalbevoPreferences.getInstance().email)
            withTextColor(ContextCompat.getColor(context, R.color.color_primary_text))
            withOnDrawerItemClickListener(object : Drawer.OnDrawerItemClickListener {
                override fun onItemClick(view: View?, position: Int, drawerItem: IDrawerItem<*>): Boolean {
                    // Editing the profile needs connectivity; without it a toast explains why.
                    // Returning true marks the click handled.
                    if (isConnected) {
                        presenter?.onSettingsClicked()
                    } else {
                        val message = getString(R.string.cannot_edit_profile_no_internet)
                        showMessage(message)
                    }

                    return true
                }
            })
        }

        profileItem?.let { profileItem ->
            accountHeader = AccountHeaderBuilder().apply {
                withActivity(context)
                withSelectionListEnabledForSingleProfile(false)

                addProfiles(profileItem)

                withOnAccountHeaderListener(object : AccountHeader.OnAccountHeaderListener {
                    override fun onProfileChanged(view: View?, profile: IProfile<*>, current: Boolean): Boolean {
                        // Same connectivity check as the profile item's click listener.
                        if (isConnected) {
                            presenter?.onSettingsClicked()
                        } else {
                            val message = getString(R.string.cannot_edit_profile_no_internet)
                            showMessage(message)
                        }

                        return true
                    }
                })
            }.build()

            drawer = DrawerBuilder().apply {
                withActivity(context)
                // This return is non-local, because apply is inline. It exits setupDrawer itself,
                // so a missing toolbar or header also skips loadProfile.
                withToolbar(mainToolbar ?: return)
                withActionBarDrawerToggle(true)
                withActionBarDrawerToggleAnimated(true)
                withAccountHeader(accountHeader ?: return, false)

                // All three items are non-selectable, so a click only calls the presenter and
                // leaves no highlighted selection; their labels are literal strings.
                val settings = PrimaryDrawerItem().apply {
                    withName("Settings")
                    withSelectable(false)

                    withOnDrawerItemClickListener(object : Drawer.OnDrawerItemClickListener {
                        override fun onItemClick(view: View?, position: Int, drawerItem: IDrawerItem<*>): Boolean {
                            presenter?.onStopMeasurement()

                            return true
                        }
                    })
                }

                val help = PrimaryDrawerItem().apply {
                    withName("Help")
                    withSelectable(false)

                    withOnDrawerItemClickListener(object : Drawer.OnDrawerItemClickListener {
                        override fun onItemClick(view: View?, position: Int, drawerItem: IDrawerItem<*>): Boolean {
                            presenter?.onStartMeasurement()

                            return true
                        }
                    })
                }

                val signOut = SecondaryDrawerItem().apply {
                    withName("Sign Out")
                    withSelectable(false)

                    withOnDrawerItemClickListener(object : Drawer.OnDrawerItemClickListener {
                        override fun onItemClick(view: View?, position: Int, drawerItem: IDrawerItem<*>): Boolean {
                            presenter?.onDisconnectClicked()

                            return true
                        }
                    })
                }

                // Drawer order is Settings, Help, a divider, then Sign Out.
                addDrawerItems(settings, help, DividerDrawerItem(), signOut)
            }.build()
        }

        loadProfile()
    }

    /**
     * Posts a ToastRunnable to the main looper, so it works from any thread and, unlike
     * showMessage, does not need an attached activity.
     */
    private fun showToast(message: CharSequence) {
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post(ToastRunnable(message))
    }

    /**
     * Nothing is fetched until setupDrawer has created the profile item. The callback checks in
     * order: HTTP 401 signs out through the presenter even if other data came back, otherwise an
     * error shows its message, otherwise a profile is applied to the drawer on the UI thread.
     */
    private fun loadProfile() {
        profileItem ?: return

        ProfileService.getProfile { profile, error, httpCode ->
            if (httpCode != null && httpCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                presenter?.onDisconnectClicked()
            } else if (error != null) {
                showToast(error.message)
            } else if (profile != null) {
                // If the fragment has lost its activity when the response arrives, the profile is
                // dropped.
                activity?.let {
                    it.runOnUiThread(ProfileUpdateRunnable(this, profile))
                }
            }
        }
    }

    /**
     * The default argument reads CalbevoManager's level at call time: 80 shows "80%" and null
     * shows an empty label.
     */
    private fun setBatteryText(batteryLevel: Int? = CalbevoManager.getInstance().batteryLevel) {
        val batteryString = if (batteryLevel != null) "$batteryLevel%" else ""
        batteryTextView?.text = batteryString
    }
}
