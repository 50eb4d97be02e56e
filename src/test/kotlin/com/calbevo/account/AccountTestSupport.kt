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
import androidx.compose.ui.text.AnnotatedString
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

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
    if (node.config.getOrNull(SemanticsProperties.Disabled) != null) throw AssertionError("\"$text\" is disabled")
    node.config[SemanticsActions.OnClick].action!!.invoke()
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Retrofit answers on Android's main thread, but it tells Android by `java.vm.name` ("Dalvik"), which
 * Robolectric's JVM doesn't give: it would answer on OkHttp threads, where the app's callbacks can't touch
 * views. This rule hands Retrofit, for one test, the main-thread executor it uses on Android
 * (`retrofit2.AndroidMainExecutor`); [com.calbevo.waitFor] then runs the answers.
 */
class RetrofitOnMainThread : ExternalResource() {
    private val field = Class.forName("retrofit2.Platform").getDeclaredField("callbackExecutor")
    private val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe")
        .apply { isAccessible = true }.get(null) as sun.misc.Unsafe
    private var before: Any? = null

    @Suppress("DEPRECATION")
    private fun swap(executor: Any?): Any? {
        val old = unsafe.getObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field))
        unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), executor)
        return old
    }

    override fun before() {
        before = swap(Class.forName("retrofit2.AndroidMainExecutor").getDeclaredConstructor()
            .apply { isAccessible = true }.newInstance())
    }

    override fun after() {
        swap(before)
    }
}

/** Builds the activity that [from] started last (as the system would), after idling the main looper. */
fun followTo(from: Activity): Activity {
    shadowOf(Looper.getMainLooper()).idle()
    val intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("${from.javaClass.simpleName} started nothing")
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(cls, intent).setup().get()
}

/** Types [text] into the Compose text field of [activity] (the first one). */
fun typeInto(activity: Activity, text: String) {
    var field: SemanticsNode? = null
    fun walk(n: SemanticsNode) {
        if (field == null && n.config.getOrNull(SemanticsActions.SetText) != null) field = n
        n.children.forEach(::walk)
    }
    fun views(v: View) {
        if (v is ViewRootForTest) walk(v.semanticsOwner.rootSemanticsNode)
        if (v is ViewGroup) for (i in 0 until v.childCount) views(v.getChildAt(i))
    }
    views(activity.window.decorView)
    field!!.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
    shadowOf(Looper.getMainLooper()).idle()
}
