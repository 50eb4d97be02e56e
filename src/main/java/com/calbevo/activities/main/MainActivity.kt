/*
 * Hosts the main screen. It places a MainFragment in the container, builds a MainPresenterImpl
 * with that fragment as its view, and asks the presenter whether the activity may act on a back
 * press. On creation it also checks Bluetooth, starts the measurements service and copies the
 * application's synchronization settings into SynchronizationManager.
 */
package com.calbevo.activities.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.calbevo.R
import com.calbevo.application.CalbevoApplication
import com.calbevo.managers.CalbevoBluetoothManager
import com.calbevo.managers.SynchronizationManager
import com.calbevo.services.measurements.CalbevoMeasurementsService
import com.mikepenz.iconics.Iconics
import com.mikepenz.iconics.context.IconicsContextWrapper

class MainActivity : AppCompatActivity() {

    private var presenter: MainPresenterImpl? = null

    /**
     * Initializes Iconics and wraps the base context with IconicsContextWrapper; a null context
     * returns before both of these and before the super call.
     */
    override fun attachBaseContext(newBase: Context?) {
        if (newBase == null) {
            return
        }

        Iconics.init(newBase)

        super.attachBaseContext(IconicsContextWrapper.wrap(newBase))
    }

    override fun onBackPressed() {
        // The activity acts on back only when the presenter returns true; until onCreate assigns
        // the presenter, the null-safe call yields false and the press is ignored.
        if (presenter?.handleBackPress() == true) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val fragment = MainFragment.create()

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container, fragment)
        transaction.commit()

        // The fragment serves as the MainView, and the presenter's init calls setPresenter on it,
        // linking the two both ways. The commit above runs asynchronously, so the fragment may not
        // be attached yet at this point.
        presenter = MainPresenterImpl(fragment)

        CalbevoBluetoothManager.getInstance()?.checkBluetooth(this)
        startService(Intent(this, CalbevoMeasurementsService::class.java))
        val application = application as CalbevoApplication
        // Copies the application's sync, Wi-Fi-only and keep-local settings into the shared
        // SynchronizationManager each time the activity is created.
        SynchronizationManager.getInstance().enabled = application.isSynchronizeData
        SynchronizationManager.getInstance().gated = application.isSynchronizeOnlyWifi
        SynchronizationManager.getInstance().keepLocal = application.isKeepLocalData
    }
}
