package com.calbevo.account

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Idles the main looper until [condition] holds (Retrofit answers on OkHttp threads); fails after [timeoutMs]. */
fun waitFor(what: String, timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        Thread.sleep(20)
    }
}

/** Clicks the Compose node of [activity] that shows [text] (or, if that node has no click action, its nearest clickable parent). */
fun clickText(activity: Activity, text: String) {
    shadowOf(Looper.getMainLooper()).idle()
    var found: SemanticsNode? = null
    fun walk(n: SemanticsNode) {
        if (found != null) return
        if (n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true) { found = n; return }
        n.children.forEach(::walk)
    }
    fun views(v: View) {
        if (v is ViewRootForTest) walk(v.semanticsOwner.rootSemanticsNode)
        if (v is ViewGroup) for (i in 0 until v.childCount) views(v.getChildAt(i))
    }
    views(activity.window.decorView)
    var node = found ?: throw AssertionError("no node shows \"$text\"")
    while (node.config.getOrNull(SemanticsActions.OnClick) == null) {
        node = node.parent ?: throw AssertionError("\"$text\" is not clickable")
    }
    node.config[SemanticsActions.OnClick].action!!.invoke()
    shadowOf(Looper.getMainLooper()).idle()
}
