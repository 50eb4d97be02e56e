/*
 * Hosts the sync status fragment and reuses one the fragment manager already holds instead of
 * adding a second. It then builds a presenter from that fragment and the application's storage.
 */
package com.calbevo.activities.syncstatus

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.calbevo.R
import com.calbevo.application.CalbevoApplication
import com.calbevo.util.FragmentUtils

class SyncStatusActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_sync_status)

        var fragment = supportFragmentManager.findFragmentById(R.id.activity_fragment) as SyncStatusFragment?
        if (fragment == null)
            fragment = SyncStatusFragment.create()

        if (!fragment.isAdded) {
            FragmentUtils.replaceFragment(supportFragmentManager, fragment, R.id.activity_fragment)
        }

        val app = applicationContext as CalbevoApplication
        // Without storage, the method returns before any presenter is created.
        val storage = app.storage ?: return
        SyncStatusPresenterImpl(fragment, storage)
    }
}
