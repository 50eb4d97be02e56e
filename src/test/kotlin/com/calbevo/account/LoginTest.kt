package com.calbevo.account

import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.calbevo.R
import com.calbevo.activities.login.LoginActivity
import com.calbevo.application.CalbevoApplication
import com.calbevo.dashboard.DashboardActivity
import com.calbevo.launchApp
import com.calbevo.managers.CalbevoPreferences
import com.calbevo.stubs.ApiServer
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @Test fun logInFromTheLauncher() {
        val server = ApiServer(0)
        System.setProperty("calbevo.server", server.start())
        server.addUser("ann@example.com", "secret")
        ApplicationProvider.getApplicationContext<CalbevoApplication>().preferences!!.edit()
            .putBoolean("KeyAppFirstRun", true).commit()

        val login = launchApp()
        assertEquals(LoginActivity::class.java, login.javaClass)
        val email = login.requireViewById<TextView>(R.id.username_input_et)
        val password = login.requireViewById<TextView>(R.id.password_input_et)
        val error = login.requireViewById<TextView>(R.id.error_message)

        email.text = "ann@example.com"; password.text = "wrong"
        login.requireViewById<android.view.View>(R.id.login_button).performClick()
        waitFor("the server's message") { error.text.isNotEmpty() }
        assertEquals("Invalid email or password", error.text.toString())

        password.text = "secret"
        login.requireViewById<android.view.View>(R.id.login_button).performClick()
        waitFor("home") { shadowOf(login).peekNextStartedActivity() != null }
        println(shadowOf(login).peekNextStartedActivity())
        assertEquals("ann@example.com", CalbevoPreferences.getInstance().getEmail())
    }
}
