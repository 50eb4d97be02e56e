package com.calbevo.dashboard

import android.Manifest
import android.app.Activity
import android.app.Application
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.calbevo.launchApp
import com.calbevo.rootViews
import com.calbevo.stubs.ApiServer
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

const val EMAIL = "ann@example.com"

/** A signed-in user whose phone has location on and allowed; the server stand-in answers. */
fun signedIn(): ApiServer {
    val server = com.calbevo.signedIn(EMAIL)
    val app = ApplicationProvider.getApplicationContext<Application>()
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
    shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
    return server
}

fun dashboard(): DashboardActivity = launchApp(DashboardActivity::class.java.name) as DashboardActivity

/** Runs the main looper's due tasks, one by one and at most 1000 (an endless progress animation posts them forever). */
fun idle() {
    val looper = shadowOf(Looper.getMainLooper())
    repeat(1000) { if (looper.isIdle) return; looper.runOneTask() }
}

/** Lets [millis] pass on the main looper's clock, running what falls due. */
fun pass(millis: Long) {
    ShadowSystemClock.advanceBy(Duration.ofMillis(millis))
    idle()
}

/** Idles the main looper until [condition] holds (Retrofit answers on OkHttp threads). */
fun waitFor(what: String, timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        Thread.sleep(20)
    }
}

/** Compose semantics nodes of all windows (or of [root] only), in tree order. */
fun nodes(root: View? = null): List<SemanticsNode> {
    idle()
    val out = mutableListOf<SemanticsNode>()
    fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
    fun views(v: View) {
        if (v.visibility != View.VISIBLE) return
        if (v is ViewRootForTest) walk(v.semanticsOwner.rootSemanticsNode)
        if (v is ViewGroup) for (i in 0 until v.childCount) views(v.getChildAt(i))
    }
    (root?.let { listOf(it) } ?: rootViews()).forEach(::views)
    return out
}

/** The texts Compose shows in all windows, dialogs included. */
fun texts(root: View? = null): List<String> = nodes(root).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList() }

/** Clicks the node showing [text] (or its nearest clickable parent), in any window. */
fun click(text: String, root: View? = null) {
    var node = nodes(root).firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
        ?: throw AssertionError("no node shows \"$text\" in ${texts()}")
    while (node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent ?: throw AssertionError("\"$text\" is not clickable")
    click(node)
}

fun click(node: SemanticsNode) {
    node.config[SemanticsActions.OnClick].action!!.invoke()
    idle()
}

/** The clickable nodes under [root], in tree order. */
fun clickables(root: View): List<SemanticsNode> = nodes(root).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }

fun Activity.shows(text: String) = text in texts(window.decorView)
