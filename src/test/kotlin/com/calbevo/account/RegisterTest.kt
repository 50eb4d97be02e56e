/*
 * Reaches the account page of onboarding by skipping each earlier page, opens registration and
 * submits twice against the test server. An email the server already knows produces the server's
 * error as a toast. A new email produces the server's message in an alert dialog, and that
 * dialog's positive button closes the register screen.
 */
package com.calbevo.account

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.calbevo.R
import com.calbevo.activities.login.LoginActivity
import com.calbevo.activities.register.RegisterActivity
import com.calbevo.launchApp
import com.calbevo.startServer
import com.calbevo.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** Register from the onboarding's account page. */
@RunWith(RobolectricTestRunner::class)
class RegisterTest {
    @get:Rule val retrofit = RetrofitOnMainThread()

    @Test fun registerShowsTheServersMessageAndClosesOrShowsItsError() {
        val server = startServer()
        server.addUser("ann@example.com", "secret")
        val onboarding = launchApp()
        // Two Next clicks pass the Health and Performance pages. Two Maybe later clicks skip
        // location and notifications, which lands on the account page.
        repeat(2) { clickText(onboarding, "Next") }
        repeat(2) { clickText(onboarding, "Maybe later") }
        clickText(onboarding, "Register")
        val register = followTo(onboarding)
        assertEquals(RegisterActivity::class.java, register.javaClass)
        // The onboarding's own next started intent is LoginActivity, while the activity reached
        // through followTo is RegisterActivity.
        assertEquals(LoginActivity::class.java.name, shadowOf(onboarding).nextStartedActivity.component!!.className)

        // Fills both fields and clicks register. requireViewById throws if a view id is missing
        // from the layout, so a layout change fails here.
        fun submit(email: String, password: String) {
            register.requireViewById<EditText>(R.id.et_email).setText(email)
            register.requireViewById<EditText>(R.id.et_password).setText(password)
            register.requireViewById<View>(R.id.button_register).performClick()
        }
        submit("ann@example.com", "pw")
        waitFor("the server's error") { ShadowToast.getTextOfLatestToast() != null }
        // The user added above already holds this email, so the server refuses it and its text
        // appears unchanged in the latest toast.
        assertEquals("A user with this email already exists", ShadowToast.getTextOfLatestToast())

        submit("bob@example.com", "pw")
        waitFor("the server's message") { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("User bob@example.com registered", shadowOf(dialog).message.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The click is handled through the main looper, which must be idled before isFinishing can
        // turn true.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(register.isFinishing)
    }
}
