package com.calbevo

import android.os.Looper
import android.view.View
import com.calbevo.managers.CalbevoPreferences
import com.calbevo.stubs.ApiServer
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Starts the server stand-in and points the app at it. */
fun startServer(): ApiServer = ApiServer(0).also { System.setProperty("calbevo.server", it.start()) }

/** A signed-in user on a fresh server stand-in, as login leaves the app: token and email stored. */
fun signedIn(email: String = "ann@example.com"): ApiServer {
    val server = startServer()
    CalbevoPreferences.getInstance().token = server.addUser(email, "secret")
    CalbevoPreferences.getInstance().email = email
    return server
}

/** Idles the main looper until [condition] holds (the server answers on other threads); fails after [timeoutMs]. */
fun waitFor(what: String, timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        Thread.sleep(20)
    }
}

/** Every window's root view: the activity's and its dialogs'. */
@Suppress("UNCHECKED_CAST")
fun rootViews(): List<View> {
    val wmg = Class.forName("android.view.WindowManagerGlobal")
    val global = wmg.getMethod("getInstance").invoke(null)
    val views = wmg.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
    return views.toList()
}
