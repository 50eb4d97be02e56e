/*
 * Drives the dashboard's day pager through the UI under Robolectric. It checks the page count and
 * the day titles, opens the date picker from the title, jumps to a picked date, then presses the
 * four app-bar buttons in order. Page n shows the day n days before today, so daysAgo and label
 * work out the expected titles from the current clock. Picker dialogs are counted through
 * ShadowDialog, so an extra picker opened by recomposition shows up in the counts.
 */
package com.calbevo.dashboard

import android.app.DatePickerDialog
import android.content.DialogInterface
import androidx.viewpager2.widget.ViewPager2
import com.calbevo.R
import com.calbevo.activities.profile.ProfileActivity
import com.calbevo.activities.workout.select.SelectWorkoutActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class DayPagesTest {
    /**
     * Today's calendar moved back n days. label formats it as dd-MM-yyyy with Locale.ROOT, the
     * form the assertions expect from the third page on; pages 0 and 1 read Today and Yesterday
     * instead.
     */
    private fun daysAgo(n: Int) = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -n) }
    private fun label(n: Int) = SimpleDateFormat("dd-MM-yyyy", Locale.ROOT).format(daysAgo(n).time)

    @Test fun pagesOfDaysAndTheAppBar() {
        signedIn()
        val a = dashboard()
        val pager = a.requireViewById<ViewPager2>(R.id.view_pager)
        // 3650 pages of days, so the pager reaches about ten years back.
        assertEquals(3650, pager.adapter!!.itemCount)
        assertTrue(texts(a.window.decorView).toString(), a.shows("Today"))

        pager.currentItem = 1
        assertTrue(a.shows("Yesterday"))
        pager.currentItem = 2
        assertTrue(a.shows(label(2)))

        // the title opens the date picker once; recomposing (another page) opens no second one
        click(label(2))
        pager.currentItem = 3
        idle()
        // Only showing pickers are counted here. One means the page change did not open a second
        // picker while the first stayed open.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is DatePickerDialog && it.isShowing })
        val picker = ShadowDialog.getShownDialogs().filterIsInstance<DatePickerDialog>().single()
        val day = daysAgo(5)
        picker.updateDate(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH])
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Picking the day five days back moves the pager to item 5, which confirms that the item
        // index equals the number of days ago.
        assertEquals(5, pager.currentItem)
        assertTrue(a.shows(label(5)))
        click(label(5))
        // No isShowing filter here: the first picker, closed by its positive button, still counts,
        // so the second title click gives 2.
        assertEquals(2, ShadowDialog.getShownDialogs().count { it is DatePickerDialog })

        // app bar buttons: profile (logo), then the title, workout and wearable
        val bar = clickables(a.requireViewById(R.id.composeViewDashboardContent))
        // The clickables come in tree order: 0 is the logo, 1 the title, 2 workout and 3 the
        // wearable. A new clickable in the bar would shift these indices.
        assertEquals(4, bar.size)
        click(bar[0])
        assertEquals(ProfileActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        click(bar[2])
        val workout = shadowOf(a).nextStartedActivityForResult
        assertEquals(SelectWorkoutActivity::class.java.name, workout.intent.component!!.className)
        // The workout screen is started for a result, so it is read with
        // nextStartedActivityForResult, and its request code is checked.
        assertEquals(3257, workout.requestCode)
        click(bar[3])
        // The wearable button opens pairing. signedIn grants location but never enables Bluetooth,
        // so the Bluetooth-disabled status is expected. The string comes from the dashboard
        // module's own R.
        assertTrue(texts().toString(), a.getString(com.calbevo.dashboard.R.string.pairing_status_bluetooth_disabled) in texts())
    }
}
