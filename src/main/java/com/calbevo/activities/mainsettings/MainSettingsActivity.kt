/*
 * Hosts the settings screen: it reuses or creates the settings fragment, attaches a presenter to
 * it, and sends both the back key and the toolbar Up button through that presenter.
 */
package com.calbevo.activities.mainsettings

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.calbevo.R
import com.calbevo.util.FragmentUtils

class MainSettingsActivity : AppCompatActivity() {

    private var presenter: MainSettingsPresenterImpl? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main_settings)

        // After recreation the fragment manager has already restored the fragment into this
        // container, so that one is reused and no second copy is added.
        val mainSettingsFragment = supportFragmentManager.findFragmentById(R.id.main_settings_fragment) as? MainSettingsFragment
                ?: MainSettingsFragment.create()

        if (!mainSettingsFragment.isAdded) {
            FragmentUtils.replaceFragment(supportFragmentManager, mainSettingsFragment, R.id.main_settings_fragment)
        }

        presenter = MainSettingsPresenterImpl(mainSettingsFragment)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
            if (item.itemId == android.R.id.home) {
                onBackPressed()
                true
            } else super.onOptionsItemSelected(item)

    override fun onBackPressed() {
        // The default back runs only when the presenter reports that no settings sub-screen is
        // open.
        if(presenter?.handleBackPress() == true){
            super.onBackPressed()
        }
    }
}
