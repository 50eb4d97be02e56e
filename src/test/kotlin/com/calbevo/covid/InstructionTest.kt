/*
 * Opens the instruction screen for each device type and checks its title, its number of pages, and
 * that its first clickable view closes it. Pages are counted as on-screen texts ending with a full
 * stop: three for the oximeter, two for each of the others.
 */
package com.calbevo.covid

import androidx.test.core.app.ApplicationProvider
import com.calbevo.covid19.instruction.InstructionActivity
import com.calbevo.covid19.instruction.InstructionType
import com.calbevo.dashboard.click
import com.calbevo.dashboard.clickables
import com.calbevo.screenTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The instructions for the oximeter, the wearable and the nasal cannula. */
@RunWith(RobolectricTestRunner::class)
class InstructionTest {
    @Test fun eachDeviceHasItsPagesAndBackCloses() {
        for ((type, title, pages) in listOf(Triple(InstructionType.Pulsox, "Pulsoksymetr", 3),
                Triple(InstructionType.Aidmed, "Aidmed", 2), Triple(InstructionType.NasalCannula, "Kaniula", 2))) {
            val a = open(InstructionActivity::class.java, InstructionActivity.createIntent(ApplicationProvider.getApplicationContext(), type))
            val shown = screenTexts(a)
            assertEquals(title, shown.first())
            // This count changes if a page text loses its final full stop or if any other text on
            // screen ends with one.
            assertEquals(shown.toString(), pages, shown.count { it.endsWith(".") })
            // The first clickable view is the back control.
            click(clickables(a.window.decorView).first())
            assertTrue(a.isFinishing)
        }
    }
}
