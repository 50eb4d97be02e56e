package com.calbevo.util

import com.calbevo.curve.formatIsoDate
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Date

/** Dates sent to the server, units shown to the user, and durations as clock text. */
class FormattingTest {

    @Test
    fun serverDatesAreUtcWithMilliseconds() {
        assertEquals("2021-03-04T05:06:07.089Z", Date(1614834367089L).formatIsoDate())
    }

    @Test
    fun temperatureFollowsTheUnitPreference() {
        assertEquals("98.6°F", FormatUtils.formatTemperature(true, 37f))
        assertEquals("36.7°C", FormatUtils.formatTemperature(false, 36.66f))
    }

    @Test
    fun durationsAreShownAsClockText() {
        val show = TimeFormatter.TimeVisibility.Show
        assertEquals("1:02:05", TimeFormatter.format(3725, show, show, show))
    }
}
