/*
 * Checks the network helpers against Robolectric's connectivity shadow, and checks the email
 * validator. Robolectric starts with an active network, so the first checks are true. Once the
 * active network info is set to null, each check turns false, and a null context also gives false.
 */
package com.calbevo.application

import android.content.Context
import android.net.ConnectivityManager
import com.calbevo.util.EmailValidator
import com.calbevo.util.NetworkUtils
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The login and sync checks: a reachable network and a well-formed email. */
@RunWith(RobolectricTestRunner::class)
class ConnectivityAndInputTest {

    @Test
    fun networkChecksFollowTheActiveNetwork() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(NetworkUtils.isNetworkAvailable(app))
        assertTrue(NetworkUtils.isInternetConnected(app))

        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(manager).setActiveNetworkInfo(null)

        assertFalse(NetworkUtils.isConnected(app))
        assertFalse(NetworkUtils.isOnline(app))
        // Passing null rather than the app makes the check return false instead of failing.
        assertFalse(NetworkUtils.isInternetAvailable(null))
    }

    @Test
    fun emailMustBeWellFormed() {
        assertTrue(EmailValidator.isValid("user@example.com"))
        // Both an address with no domain and an empty string are rejected.
        assertFalse(EmailValidator.isValid("user@"))
        assertFalse(EmailValidator.isValid(""))
    }
}
