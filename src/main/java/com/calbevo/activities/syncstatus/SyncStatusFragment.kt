/*
 * Fragment side of the sync status screen. It shows a loading state once its view is built. A
 * showDays call then swaps in the day list or a no-data state, and onListEmptyChanged refreshes it
 * later. The presenter is started in onResume and stopped in onPause.
 */
package com.calbevo.activities.syncstatus

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import butterknife.BindView
import com.calbevo.R
import com.calbevo.base.BaseFragment
import com.calbevo.view.VersatileList

class SyncStatusFragment : BaseFragment(), SyncStatusView {

    private var presenter: SyncStatusPresenter? = null
    internal var listAdapter: SyncStatusListAdapter? = null

    @BindView(R.id.syncStatusList)
    @JvmField
    var syncStatusList: VersatileList? = null

    @BindView(R.id.toolbarSyncStatusView)
    @JvmField
    var toolbarSyncStatusView: Toolbar? = null

    override fun setPresenter(presenter: SyncStatusPresenter) {
        this.presenter = presenter
    }

    override fun onListEmptyChanged(isListEmpty: Boolean) {
        // Posts the refresh to the UI thread, so callers may report from another thread. With no
        // attached activity, nothing runs.
        activity?.runOnUiThread(RefreshListRunnable(isListEmpty, this))
    }

    override fun showDays(days: List<SyncStatusManager.SyncStatusItem>) {
        if (days.isEmpty()) {
            syncStatusList?.showNoData()
        } else {
            // The adapter is made only once. Later calls keep the first list and rely on
            // notifyDataSetChanged for updates.
            if (listAdapter == null) {
                // Without an attached activity, the method returns here before the list is shown.
                listAdapter = SyncStatusListAdapter(days, presenter, activity ?: return)
                listAdapter?.let { syncStatusList?.setRecyclerAdapter(it) }
            }

            syncStatusList?.showContent()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val v = inflater.inflate(R.layout.fragment_sync_status, container, false) ?: return null

        // binding with butterknife lib
        bindViews(v)

        syncStatusList?.showLoading()

        // show close icon (in top action bar)
        (activity as AppCompatActivity).setSupportActionBar(toolbarSyncStatusView)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)

        return v
    }

    override fun onPause() {
        super.onPause()
        presenter?.stop()
    }

    override fun onResume() {
        super.onResume()
        presenter?.start()
    }

    companion object Factory {
        fun create() = SyncStatusFragment()
    }
}
