/*
 * Checks that dashboard components can be hidden and reordered. The settings button beside Summary
 * starts EditComponentsActivity, which the test builds from the recorded intent. A click toggles
 * Calories off and a synthetic touch drag moves Heart Rate Zones to the top. A new dashboard then
 * shows the saved order. A list built in Workout mode must not offer Calories at all.
 */
package com.calbevo.dashboard

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.calbevo.dashboard.component_list.ComponentListState
import com.calbevo.dashboard.component_list.EditComponentsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EditComponentsTest {
    /**
     * Returns the first node under root whose Text entries include text exactly. If none match,
     * first throws NoSuchElementException instead of giving click's listing of the screen texts.
     */
    private fun node(text: String, root: View) = nodes(root).first { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }

    @Test fun hideCaloriesAndMoveHeartRateZonesFirst() {
        signedIn()
        val a = dashboard()
        assertTrue(texts().toString(), listOf("MEASUREMENTS", "CALORIES", "HEART RATE ZONES").all { a.shows(it) })

        // the settings button beside "Summary"
        click(node("Summary", a.window.decorView).parent!!.children.first { it.config.getOrNull(SemanticsActions.OnClick) != null })
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(EditComponentsActivity::class.java.name, intent.component!!.className)
        // Robolectric only records the started intent. The activity is built from that intent and
        // set up by hand.
        val edit = Robolectric.buildActivity(EditComponentsActivity::class.java, intent).setup().get()
        assertEquals(listOf("Components", "Calbevo", "Calories", "Heart Rate Zones"), texts(edit.window.decorView))

        click("Calories", edit.window.decorView)
        // drag the heart-rate zones row above the others
        val row = node("Heart Rate Zones", edit.window.decorView).boundsInWindow
        // The drag starts at the row's centre in window coordinates. Every event shares downTime
        // t, so together they form one gesture.
        val x = row.center.x; val y = row.center.y
        val t = SystemClock.uptimeMillis()
        fun touch(action: Int, dy: Float) =
            edit.window.decorView.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y + dy, 0)).also { pass(20) }
        touch(MotionEvent.ACTION_DOWN, 0f)
        // Ten equal steps up to two row heights above the start. A 50 px row gives offsets of -10,
        // -20, … -100 px.
        for (i in 1..10) touch(MotionEvent.ACTION_MOVE, -row.height * 2 * i / 10)
        touch(MotionEvent.ACTION_UP, -row.height * 2)
        // The editor is finished before anything is read back, so the new order must already be
        // stored.
        edit.finish()

        // kept in preferences: the next dashboard shows it
        val shown = texts(dashboard().window.decorView)
        assertFalse(shown.toString(), "CALORIES" in shown)
        // indexOf gives -1 for a missing entry, so this range check fails if either heading is
        // absent as well as when the order is wrong.
        assertTrue(shown.toString(), shown.indexOf("HEART RATE ZONES") in 0 until shown.indexOf("MEASUREMENTS"))

        // the workout screen's list has no calories
        val workout = Robolectric.buildActivity(EditComponentsActivity::class.java,
            EditComponentsActivity.createIntent(a, ComponentListState.ListMode.Workout)).setup().get()
        assertEquals(listOf("Components", "Calbevo", "Heart Rate Zones"), texts(workout.window.decorView))
    }
}
