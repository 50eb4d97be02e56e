/*
 * Opens the support and privacy policy screens through launchApp. For each one it checks the
 * action bar title, the address its WebView last loaded and the no-internet banner. With a network
 * the banner is gone. After the active network info is set to null, the banner is visible and the
 * page address is still loaded.
 */
package com.calbevo.settings

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.calbevo.R
import com.calbevo.activities.privacypolicy.PrivacyPolicyActivity
import com.calbevo.activities.support.SupportActivity
import com.calbevo.launchApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebPagesTest {
    @Test fun pageLoadsAndWithoutNetworkTheBannerShows() {
        val support = launchApp(SupportActivity::class.java.name) as AppCompatActivity
        assertEquals(support.getString(R.string.support_title), support.supportActionBar!!.title)
        assertEquals("https://www.wearable-vendor.example/support", shadowOf(support.requireViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        assertEquals(View.GONE, support.requireViewById<View>(R.id.info_no_internet).visibility)

        val ctx = ApplicationProvider.getApplicationContext<Context>()
        // Clearing the active network info makes the next screen see no connection.
        shadowOf(ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val privacy = launchApp(PrivacyPolicyActivity::class.java.name) as AppCompatActivity
        assertEquals(privacy.getString(R.string.title_privacy_policy), privacy.supportActionBar!!.title)
        assertEquals("https://www.wearable.example/privacy_policy", shadowOf(privacy.requireViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        // The page load is still attempted offline; only the banner reflects the missing
        // connection.
        assertEquals(View.VISIBLE, privacy.requireViewById<View>(R.id.info_no_internet).visibility)
    }
}
