/*
 * Acts as the settings view: a toolbar above a child container where one preference screen at a
 * time is swapped in. The host activity must call setPresenter first, because onCreateView shows
 * the general screen, and that screen cannot be built without a presenter. Each show method builds
 * its child fragment once, caches it in a field, sets the toolbar title and calls
 * showChildFragment. showChildFragment records whether the sync screen is visible and rebuilds the
 * options menu, which then shows or hides the sync-status item. onResume and onPause forward start
 * and stop to the presenter.
 */
package com.calbevo.activities.mainsettings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import butterknife.BindView
import com.calbevo.R
import com.calbevo.base.BaseFragment
import com.calbevo.activities.mainsettings.preferences.AboutPreferencesFragment
import com.calbevo.activities.mainsettings.preferences.DebugPreferencesFragment
import com.calbevo.activities.mainsettings.preferences.DevicePreferencesFragment
import com.calbevo.activities.mainsettings.preferences.GeneralPreferencesFragment
import com.calbevo.activities.mainsettings.preferences.PrivacyPreferencesFragment
import com.calbevo.activities.mainsettings.sync.SyncSettingsFragment
import com.calbevo.activities.permissions.PermissionsActivity
import com.calbevo.activities.privacypolicy.PrivacyPolicyActivity
import com.calbevo.activities.support.SupportActivity
import com.calbevo.activities.syncstatus.SyncStatusActivity

class MainSettingsFragment : BaseFragment(), MainSettingsView {
    private var presenter: MainSettingsPresenter? = null
    private var generalPreferences: GeneralPreferencesFragment? = null
    private var debugPreferences: DebugPreferencesFragment? = null
    private var aboutPreferences: AboutPreferencesFragment? = null
    private var devicePreferences: DevicePreferencesFragment? = null
    private var profileFragment: SyncSettingsFragment? = null

    private var privacyPreferences: PrivacyPreferencesFragment? = null

    /**
     * This is true only while the sync settings screen is the shown child. It is read in
     * onCreateOptionsMenu.
     */
    private var syncAvailable: Boolean = false

    @JvmField
    @BindView(R.id.toolbar_settings)
    var toolbarSettings: Toolbar? = null

    override fun setPresenter(presenter: MainSettingsPresenter) {
        this.presenter = presenter
    }

    override fun showDataSettings() {
        if (devicePreferences == null) {
            devicePreferences = DevicePreferencesFragment.create()
        }

        toolbarSettings?.setTitle(R.string.preferences_category_device)

        showChildFragment(devicePreferences)
    }

    override fun showDebugSettings() {
        if (debugPreferences == null) {
            debugPreferences = DebugPreferencesFragment.create()
        }

        toolbarSettings?.setTitle(R.string.pref_screen_debug)

        showChildFragment(debugPreferences)
    }

    /**
     * The menu is rebuilt each time showChildFragment invalidates it. The sync_status item is
     * visible only on the sync screen, and tapping it is handled in onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        activity?.menuInflater?.inflate(R.menu.main_settings_menu, menu)


        menu.findItem(R.id.sync_status).isVisible = syncAvailable


        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_main_settings, container, false)

        bindViews(view)

        // This is needed for onCreateOptionsMenu to be called for this fragment at all.
        setHasOptionsMenu(true)

        (activity as AppCompatActivity).setSupportActionBar(toolbarSettings)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)

        toolbarSettings?.setTitle(R.string.preferences_category_general)


        // When the presenter has not been set yet, showGeneral returns without adding anything,
        // and the child container stays empty.
        showGeneral()

        return view
    }

    override fun showAbout() {
        if (aboutPreferences == null) {
            aboutPreferences = AboutPreferencesFragment.create()
        }

        toolbarSettings?.setTitle(R.string.preferences_category_about)

        showChildFragment(aboutPreferences)
    }

    override fun showPreferences() {
        if (privacyPreferences == null) {
            // The general and privacy screens forward clicks to the presenter. They are created
            // only when one is set, and on a later call they are reused as they are.
            val p = presenter ?: return
            privacyPreferences = PrivacyPreferencesFragment.create()
            privacyPreferences?.setPresenter(p)
        }

        toolbarSettings?.setTitle(R.string.title_privacy_policy)

        showChildFragment(privacyPreferences)

    }

    override fun showProfile() {
        if (profileFragment == null) {
            // The sync screen takes no presenter, but it is still not created while none is set.
            if (presenter == null)
                return
            profileFragment = SyncSettingsFragment.create()
        }

        toolbarSettings?.setTitle(R.string.title_profile)

        showChildFragment(profileFragment)
    }

    override fun onPause() {
        super.onPause()

        presenter?.stop()
    }

    override fun openSupport() {
        startActivity(Intent(activity, SupportActivity::class.java))
    }

    override fun openPrivacyPolicy() {
        startActivity(Intent(activity, PrivacyPolicyActivity::class.java))
    }

    override fun openPermissions() {
        startActivity(PermissionsActivity.createIntent(requireContext(), false))
    }

    /**
     * Every call replaces the child in device_settings and pushes a back-stack entry. Going back
     * to the general screen through the presenter therefore adds another entry and pops nothing. A
     * null fragment, meaning the screen could not be created, leaves the view unchanged.
     */
    private fun showChildFragment(fragment: Fragment?) {
        if (fragment == null) return

        val fm = childFragmentManager
        val transaction = fm.beginTransaction()
        transaction.replace(R.id.device_settings, fragment)
        transaction.addToBackStack(null)
        transaction.commit()

        // For example, showing the sync screen sets this to true. Showing any other screen
        // afterwards sets it to false, and the invalidated menu then hides sync_status.
        syncAvailable = fragment is SyncSettingsFragment

        activity?.invalidateOptionsMenu()
    }

    /**
     * The status screen is launched, and the superclass result is still returned for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.sync_status) {
            startActivity(Intent(context, SyncStatusActivity::class.java))
        }

        return super.onOptionsItemSelected(item)
    }

    override fun showGeneral() {
        if (generalPreferences == null) {
            val p = presenter ?: return
            generalPreferences = GeneralPreferencesFragment.create()
            generalPreferences?.setPresenter(p)
        }

        toolbarSettings?.setTitle(R.string.preferences_category_general)

        showChildFragment(generalPreferences)
    }

    override fun onResume() {
        super.onResume()
        presenter?.start()
    }


    companion object {

        fun create(): MainSettingsFragment {
            return MainSettingsFragment()
        }
    }
}
