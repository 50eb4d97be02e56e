package com.calbevo.workout

import android.Manifest
import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothAdapter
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
import com.calbevo.device.listeners.ScanListener
import com.calbevo.managers.CalbevoBluetoothManager
import com.calbevo.managers.CalbevoManager
import com.calbevo.rootViews
import com.calbevo.sdk.communication.Calbevo
import com.calbevo.stubs.ApiServer
import com.calbevo.stubs.CalbevoDevice
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

const val EMAIL = "ann@example.com"
val app: Application get() = ApplicationProvider.getApplicationContext()

/** A signed-in user, location on and allowed, the server stand-in answering. */
fun signedIn(): ApiServer {
    val server = com.calbevo.signedIn(EMAIL)
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
    return server
}

/** Lets time pass on the main looper, in steps that leave worker threads (OkHttp, the counter) a moment. */
fun pass(seconds: Double) = repeat((seconds * 10).toInt()) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    Thread.sleep(10)
}

fun passUntil(what: String, done: () -> Boolean) {
    repeat(300) { if (done()) return; pass(0.1) }
    fail("timed out waiting for $what; screen: ${texts()}")
}

/** Bluetooth on, the wearable advertising; scan through the app and connect what it finds. */
fun connect(device: CalbevoDevice) {
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
    val found = ArrayList<Calbevo>()
    val manager = CalbevoBluetoothManager.getInstanceOrWarn()!!
    manager.addDetectionListener(object : ScanListener {
        override fun onDeviceFound(calbevo: Calbevo, power: Int?) { found += calbevo }
        override fun onDeviceScanStarted() {}
        override fun onDeviceScanStopped() {}
    })
    device.advertise()
    manager.checkBluetooth(Robolectric.buildActivity(Activity::class.java).setup().get())
    manager.startScan()
    manager.connect(found.single())
    passUntil("the wearable to connect") { CalbevoManager.getInstance().isConnected }
}

/** Compose semantics nodes of all windows, dialogs included (or of [root] only). */
fun nodes(root: View? = null): List<SemanticsNode> {
    shadowOf(Looper.getMainLooper()).idle()
    val out = mutableListOf<SemanticsNode>()
    fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
    fun views(v: View) {
        if (v.visibility != View.VISIBLE) return
        if (v is ViewRootForTest) walk(v.semanticsOwner.unmergedRootSemanticsNode)
        if (v is ViewGroup) for (i in 0 until v.childCount) views(v.getChildAt(i))
    }
    (root?.let { listOf(it) } ?: rootViews()).forEach(::views)
    return out
}

/** The texts Compose shows (in [root], or in all windows). */
fun texts(): List<String> = texts(null)
fun texts(root: View?): List<String> = nodes(root).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList() }

/** Clicks the last node showing [text] (or its nearest clickable parent). */
fun click(text: String) {
    var node = nodes().lastOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
        ?: throw AssertionError("no node shows \"$text\" in ${texts()}")
    while (node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent ?: throw AssertionError("\"$text\" is not clickable")
    click(node)
}

fun click(node: SemanticsNode) {
    node.config[SemanticsActions.OnClick].action!!.invoke()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The clickable nodes (of [root], or of all windows), in tree order. */
fun clickables(root: View? = null) = nodes(root).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
