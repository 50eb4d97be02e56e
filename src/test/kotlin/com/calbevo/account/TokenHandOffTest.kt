/*
 * Checks that the app answers a token request broadcast only for an installed package whose
 * signature equals its own. The test first gives this app and a second package differing
 * signatures, broadcasts the request and collects the answers. After making the signatures equal,
 * it expects exactly one answer, addressed to that package and carrying the stored token.
 */
package com.calbevo.account

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.calbevo.application.CalbevoApplication
import com.calbevo.managers.CalbevoPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A sibling app asks for the token by broadcast. */
@RunWith(RobolectricTestRunner::class)
class TokenHandOffTest {
    @Test fun theTokenGoesOnlyToASiblingWithTheSameSignature() {
        val app = ApplicationProvider.getApplicationContext<CalbevoApplication>()
        CalbevoPreferences.getInstance().token = "t0k3n"
        // The shadow package manager lets the test set signatures and install a package without
        // any APK.
        val packages = shadowOf(app.packageManager)
        packages.getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("cafe"))
        val sibling = PackageInfo().apply { packageName = "com.calbevo.aidlabfitness"; signatures = arrayOf(Signature("beef")) }
        packages.installPackage(sibling)
        fun answers(): List<Intent> {
            // Clearing first means each call sees only the answers to its own request. Idling the
            // main looper lets the receiver run before the answers are read.
            shadowOf(app).clearBroadcastIntents()
            app.sendBroadcast(Intent("com.calbevo.api.TOKEN_REQUEST"))
            shadowOf(Looper.getMainLooper()).idle()
            return shadowOf(app).broadcastIntents.filter { it.action == "com.calbevo.api.TOKEN" }
        }

        assertTrue(answers().isEmpty())
        packages.getInternalMutablePackageInfo(sibling.packageName).signatures = arrayOf(Signature("cafe"))
        val answer = answers().single()
        assertEquals("t0k3n", answer.getStringExtra("token"))
        // The answer names the other package in an explicit component instead of going to every
        // listener.
        assertEquals(sibling.packageName, answer.component!!.packageName)
    }
}
