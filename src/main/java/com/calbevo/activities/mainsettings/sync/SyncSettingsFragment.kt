/*
 * Shows the sync settings screen as a Compose view inside a fragment and ties the view model's
 * sync listeners to the fragment's visible period. A new view model is built on each view
 * creation. It is registered and refreshed on resume and unregistered on pause.
 */
package com.calbevo.activities.mainsettings.sync

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.calbevo.base.BaseFragment
import com.calbevo.theme.CalbevoTheme

class SyncSettingsFragment : BaseFragment() {

    companion object {
        fun create(): SyncSettingsFragment {
            return SyncSettingsFragment()
        }
    }

    private lateinit var viewModel: SyncSettingsFragmentViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view model reads the stored switch values when it is constructed, so each newly
        // created view starts from what preferences hold at that moment.
        viewModel = SyncSettingsFragmentViewModel(requireContext())

        val view = ComposeView(requireContext())
        view.setContent {
            CalbevoTheme {
                SyncSettingsFragmentView(viewModel)
            }
        }

        return view;
    }

    /**
     * Unregistering here means the sync manager stops calling refresh while the screen is not in
     * the foreground.
     */
    override fun onPause() {
        super.onPause()
        viewModel.unregisterListeners()
    }

    override fun onResume() {
        super.onResume()
        // Registration comes before refresh, so a sync that finishes right after resuming still
        // triggers another refresh.
        viewModel.registerListeners()
        viewModel.refresh()
    }
}
