/*
 * Screen that hosts SessionCollectionFragment in the content frame and keeps the display on while
 * it is shown. It reuses a fragment the fragment manager already holds in that frame and creates
 * one only when none is there. It places the fragment only when it is not already added, then
 * builds a SessionCollectionPresenter with it. createIntent supplies the explicit intent for
 * opening this screen.
 */
package com.calbevo.activities.sessioncollection

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.calbevo.R
import com.calbevo.util.FragmentUtils

class SessionCollectionActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val found = supportFragmentManager.findFragmentById(R.id.content_frame)
        // A fragment of any other type in the frame counts as absent, so a new one is created.
        var fragment = if (found is SessionCollectionFragment) found else null
        if (fragment == null) {
            fragment = SessionCollectionFragment.newInstance()
        }
        if (!fragment.isAdded) {
            FragmentUtils.replaceFragment(supportFragmentManager, fragment, R.id.content_frame)
        }
        val presenter = SessionCollectionPresenter(fragment)
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, SessionCollectionActivity::class.java)
        }
    }
}
