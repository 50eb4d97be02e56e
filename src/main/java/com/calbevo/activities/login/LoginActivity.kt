/*
 * Hosts the login screen. It reuses or adds a LoginFragment in R.id.content, binds a
 * LoginPresenterImpl to it, and on first run stacks the permissions screen above it.
 */
package com.calbevo.activities.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.calbevo.R
import com.calbevo.activities.permissions.PermissionsActivity
import com.calbevo.application.CalbevoApplication
import com.calbevo.util.FragmentUtils

class LoginActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_container)

        var loginFragment = supportFragmentManager.findFragmentById(R.id.content) as? LoginFragment
        if (loginFragment == null) {
            loginFragment = LoginFragment.create()
        }
        if (!loginFragment.isAdded) {
            FragmentUtils.replaceFragment(supportFragmentManager, loginFragment, R.id.content)
        }
        LoginPresenterImpl(loginFragment)

        val application = application as CalbevoApplication
        // Checked on every onCreate, including recreation, so the permissions screen is started
        // again each time while isFirstRun stays true. Login remains underneath it in the back
        // stack.
        if (application.isFirstRun) {
            startActivity(PermissionsActivity.createIntent(this))
        }
    }

    companion object FACTORY {
        /**
         * Builds the explicit intent callers use to open this screen.
         */
        fun createIntent(context: Context): Intent = Intent(context, LoginActivity::class.java)
    }
}
