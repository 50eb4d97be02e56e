package com.calbevo.account

import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.calbevo.R
import com.calbevo.application.CalbevoApplication
import com.calbevo.launchApp
import com.calbevo.startServer
import com.calbevo.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The login screen's forgotten-password dialog. */
@RunWith(RobolectricTestRunner::class)
class ForgotPasswordTest {
    /**
     * Without it the answers would arrive on OkHttp threads, where the dialog's callbacks can't
     * touch views.
     */
    @get:Rule val retrofit = RetrofitOnMainThread()

    @Test fun refusesAMalformedEmailAndPostsAGoodOne() {
        val server = startServer()
        server.addUser("ann@example.com", "secret")
        // Marks onboarding as done, so launchApp stops at the login screen instead of the
        // permissions screen.
        ApplicationProvider.getApplicationContext<CalbevoApplication>().preferences!!.edit()
            .putBoolean("KeyAppFirstRun", true).commit()
        val login = launchApp()

        login.requireViewById<View>(R.id.forgot_password_button).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val email = dialog.requireViewById<EditText>(R.id.et_email)
        // The field is still empty, so the address is refused with a toast and the dialog stays
        // open.
        dialog.requireViewById<View>(R.id.b_positive).performClick()
        assertEquals("Invalid email address", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)

        email.setText(" ann@example.com ")
        dialog.requireViewById<View>(R.id.b_positive).performClick()
        // The dialog closing is the sign that the good answer has been handled.
        waitFor("the answer") { !dialog.isShowing }
        assertEquals(listOf("ann@example.com"), server.getPasswordResets())
        assertEquals("We sent you an email to reset your password", ShadowToast.getTextOfLatestToast())
    }

    @Test fun anUnknownEmailKeepsTheDialogOpen() {
        startServer()
        ApplicationProvider.getApplicationContext<CalbevoApplication>().preferences!!.edit()
            .putBoolean("KeyAppFirstRun", true).commit()
        val login = launchApp()

        login.requireViewById<View>(R.id.forgot_password_button).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.requireViewById<EditText>(R.id.et_email).setText("bob@example.com")
        dialog.requireViewById<View>(R.id.b_positive).performClick()
        // Waits until the positive button is enabled again, the test's sign that the failed answer
        // has been handled while the dialog stays open.
        waitFor("the answer") { dialog.requireViewById<View>(R.id.b_positive).isEnabled }
        assertEquals("Unknown error occurred", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
    }
}
