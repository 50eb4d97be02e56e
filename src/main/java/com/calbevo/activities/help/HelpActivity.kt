/*
 * Hosts the help pager. It installs an Iconics-wrapped base context, places a HelpFragment in
 * R.id.content and binds a new HelpPresenterImpl to it.
 */
package com.calbevo.activities.help

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.calbevo.R
import com.calbevo.util.FragmentUtils
import com.mikepenz.iconics.Iconics
import com.mikepenz.iconics.context.IconicsContextWrapper

class HelpActivity : AppCompatActivity() {

    /**
     * Iconics is initialised before wrapping so that icon glyphs in inflated layouts resolve
     * through the wrapped base context.
     */
    override fun attachBaseContext(newBase: Context?) {
        if (newBase == null) {
            return
        }
        Iconics.init(newBase)
        super.attachBaseContext(IconicsContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)

        // After recreation the fragment manager restores the earlier fragment, so it is reused and
        // only added when new. A fresh presenter is bound on every onCreate.
        var helpFragment = supportFragmentManager.findFragmentById(R.id.content) as HelpFragment?
        if (helpFragment == null) {
            helpFragment = HelpFragment.create()
        }
        if (!helpFragment.isAdded) {
            FragmentUtils.replaceFragment(supportFragmentManager, helpFragment, R.id.content)
        }
        HelpPresenterImpl(helpFragment)
    }
}
