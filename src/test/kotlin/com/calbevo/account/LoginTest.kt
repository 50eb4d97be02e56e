/*
 * Walks one login screen through its checks in turn: empty fields, a malformed email, no network,
 * a wrong password and then the right one. Each step reuses the same activity and fields and
 * changes only what the next check needs, so the steps must keep their order. The rule delivers
 * server answers on the main thread, and waitFor idles the looper until they arrive.
 */
package com.calbevo.account

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.calbevo.R
import com.calbevo.activities.login.LoginActivity
import com.calbevo.application.CalbevoApplication
import com.calbevo.dashboard.DashboardActivity
import com.calbevo.launchApp
import com.calbevo.managers.CalbevoPreferences
import com.calbevo.startServer
import com.calbevo.waitFor
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Log in from the launcher (after onboarding) against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @get:Rule val retrofit = RetrofitOnMainThread()

    @Test fun logInChecksInputAndNetworkThenShowsTheServersErrorOrOpensHome() {
        val server = startServer()
        server.addUser("ann@example.com", "secret")
        val app = ApplicationProvider.getApplicationContext<CalbevoApplication>()
        // The first-run flag sends launchApp straight to the login screen.
        app.preferences!!.edit().putBoolean("KeyAppFirstRun", true).commit()

        val login = launchApp()
        assertEquals(LoginActivity::class.java, login.javaClass)
        val email = login.requireViewById<TextView>(R.id.username_input_et)
        val password = login.requireViewById<TextView>(R.id.password_input_et)
        val button = login.requireViewById<View>(R.id.login_button)
        fun errorOf(id: Int) = login.requireViewById<TextInputLayout>(id).error?.toString()

        // Both fields are empty, so each TextInputLayout shows its own error.
        button.performClick()
        assertEquals("Email can't be empty", errorOf(R.id.username_input))
        assertEquals("Password can't be empty", errorOf(R.id.password_input))
        // A password is filled in, so the email is the only input left to fail.
        email.text = "ann@"; password.text = "secret"
        button.performClick()
        assertEquals("Invalid email address", errorOf(R.id.username_input))

        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Kept so the network can be put back after the offline check.
        val network = connectivity.activeNetworkInfo
        // A null active network makes NetworkUtils.isConnected false, and the app answers with a
        // toast.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        email.text = "ann@example.com"
        button.performClick()
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())
        shadowOf(connectivity).setActiveNetworkInfo(network)

        password.text = "wrong"
        button.performClick()
        val error = login.requireViewById<TextView>(R.id.error_message)
        waitFor("the server's message") { error.text.isNotEmpty() }
        assertEquals("Invalid email or password", error.text.toString())
        assertEquals(false, CalbevoPreferences.getInstance().hasToken())

        password.text = "secret"
        button.performClick()
        // peek leaves the intent in place, so the next line can take it and check which activity
        // it starts.
        waitFor("home") { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(DashboardActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        // A successful login leaves the email and a token in CalbevoPreferences.
        assertEquals("ann@example.com", CalbevoPreferences.getInstance().email)
        assertEquals(true, CalbevoPreferences.getInstance().hasToken())
    }
}
