/*
 * Finds and clicks UI in settings screens built from classic views or Compose. View helpers walk
 * the decor view tree, while Compose helpers find each Compose root in that tree and walk its
 * unmerged semantics tree. Every lookup idles the main looper first, so pending layout and posted
 * work have run. Each click idles it again, so its effects are visible to the next lookup.
 */
package com.calbevo.settings

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.recyclerview.widget.RecyclerView
import com.calbevo.stubs.ApiServer
import org.robolectric.Shadows.shadowOf

/** [com.calbevo.signedIn], under the name the older screens' tests import. */
fun signedIn(email: String = "ann@example.com"): ApiServer = com.calbevo.signedIn(email)

/** The shown TextViews of [activity] with this text. */
fun textViews(activity: Activity, text: CharSequence): List<TextView> {
    shadowOf(Looper.getMainLooper()).idle()
    val out = mutableListOf<TextView>()
    fun find(v: View) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.text.toString() == text.toString()) out += v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))
    }
    find(activity.window.decorView)
    return out
}

fun textView(activity: Activity, text: CharSequence): TextView? = textViews(activity, text).firstOrNull()

/** Clicks the list row (a preference) that shows [text]. */
fun clickRow(activity: Activity, text: CharSequence) {
    // Climbs from the text until the parent is a RecyclerView, and that child is the row's item
    // view. Text outside any RecyclerView gives null and is passed over.
    fun row(v: View): View? = (v.parent as? View)?.let { if (it is RecyclerView) v else row(it) }
    val row = textViews(activity, text).firstNotNullOfOrNull(::row) ?: throw AssertionError("no row shows \"$text\"")
    row.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The unmerged Compose node that shows [text], or null. */
fun composeNode(activity: Activity, text: String): SemanticsNode? {
    shadowOf(Looper.getMainLooper()).idle()
    var found: SemanticsNode? = null
    fun walk(n: SemanticsNode) {
        // Stops at the first match in depth-first order, across all Compose roots.
        if (found != null) return
        val texts = n.config.getOrNull(SemanticsProperties.Text)
        if (texts?.any { it.text == text } == true) { found = n; return }
        n.children.forEach(::walk)
    }
    fun views(v: View) {
        if (v is ViewRootForTest) walk(v.semanticsOwner.unmergedRootSemanticsNode)
        if (v is ViewGroup) for (i in 0 until v.childCount) views(v.getChildAt(i))
    }
    views(activity.window.decorView)
    return found
}

/** Clicks the Compose row that shows [text] (its nearest clickable node). */
fun clickCompose(activity: Activity, text: String) {
    var node = composeNode(activity, text) ?: throw AssertionError("no node shows \"$text\"")
    // Walks up to the nearest node, the text node itself included, that has an OnClick action.
    while (node.config.getOrNull(SemanticsActions.OnClick) == null) {
        node = node.parent ?: throw AssertionError("\"$text\" is not clickable")
    }
    node.config[SemanticsActions.OnClick].action!!.invoke()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Whether the switch in the Compose row that shows [text] is on. */
fun switchOn(activity: Activity, text: String): Boolean {
    // The row is the text node's parent. The first ToggleableState found depth-first under it
    // decides, and Off, Indeterminate or no state all count as off.
    val row = composeNode(activity, text)?.parent ?: throw AssertionError("no row shows \"$text\"")
    fun find(n: SemanticsNode): ToggleableState? =
        n.config.getOrNull(SemanticsProperties.ToggleableState) ?: n.children.firstNotNullOfOrNull(::find)
    return find(row) == ToggleableState.On
}
