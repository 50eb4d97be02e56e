/*
 * Collects the text a test can read from an activity's window. It first idles the main looper,
 * then walks the view tree depth first, taking the text of each visible TextView and going down
 * into the semantics tree of each Compose root it meets.
 */
package com.calbevo

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.Shadows.shadowOf

/** What a screen shows as text: the shown TextViews and the Compose semantics texts. */
fun screenTexts(a: Activity): List<String> {
    // Idling first runs posted work, so pending layout and composition are in the result.
    shadowOf(Looper.getMainLooper()).idle()
    val out = mutableListOf<String>()
    fun walkSem(n: SemanticsNode) {
        n.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
        n.config.getOrNull(SemanticsProperties.EditableText)?.let { out += it.text }
        n.children.forEach(::walkSem)
    }
    fun walkView(v: View) {
        // A hidden view's whole subtree is skipped, Compose content included.
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.text.isNotEmpty()) out += v.text.toString()
        // The unmerged tree gives each node's own text rather than text merged into a parent.
        if (v is ViewRootForTest) walkSem(v.semanticsOwner.unmergedRootSemanticsNode)
        if (v is ViewGroup) for (i in 0 until v.childCount) walkView(v.getChildAt(i))
    }
    walkView(a.window.decorView)
    return out
}
