/*
 * Turns a duration in whole seconds into display text, with hours, minutes and seconds each set to
 * be shown, shown only when non-zero, or hidden. Units are appended left to right into one string.
 * Flags record whether hours or minutes were written, and these decide whether later units wrap at
 * 60 and whether a colon separator is needed. In ShortNames style each unit gets a suffix such as
 * "h " instead of colons. Example: 3725 seconds with all units shown gives "1:02:05", or "1h 02m
 * 05s" in ShortNames.
 */
package com.calbevo.util

object TimeFormatter {

    enum class TimeVisibility {
        Show,
        WhenNotZero,
        Hidden,
    }

    enum class TimeStyle {
        Colon,
        ShortNames,
    }

    fun format(
        totalSeconds: Int,
        hoursVisibility: TimeVisibility,
        minutesVisibility: TimeVisibility,
        secondsVisibility: TimeVisibility,
        formatting: TimeStyle = TimeStyle.Colon,
        zeroPadded: Boolean = true,
    ): String {
        // Integer / and % truncate toward zero, so 3725 gives seconds 5, totalMinutes 62, minutes
        // 2 and hours 1. A negative input yields negative parts.
        val seconds = totalSeconds % 60
        val totalMinutes = totalSeconds / 60
        val minutes = totalMinutes % 60
        val hours = totalMinutes / 60

        var output = ""
        var needToDisplayDot = false
        var hourAdded = false
        var minuteAdded = false

        when (hoursVisibility) {
            TimeVisibility.Show -> {
                // Hours are never zero-padded, so 36000 seconds starts with "10" and 3600 starts
                // with "1".
                output += hours.toString()
                if (formatting == TimeStyle.ShortNames) {
                    output += "h "
                }
                needToDisplayDot = true
                hourAdded = true
            }
            TimeVisibility.WhenNotZero -> {
                if (hours > 0) {
                    output += hours.toString()
                    if (formatting == TimeStyle.ShortNames) {
                        output += "h "
                    }
                    needToDisplayDot = true
                    hourAdded = true
                }
            }
            TimeVisibility.Hidden -> {}
        }

        // with hours shown, minutes wrap at 60
        val shownMinutes = if (hourAdded) minutes else totalMinutes

        // Without hours, minutes are the full count, so 3725 with hours hidden gives "62:05".
        when (minutesVisibility) {
            TimeVisibility.Show -> {
                // The colon is written only when a unit comes before it, and never in ShortNames
                // style.
                if (needToDisplayDot && formatting == TimeStyle.Colon) {
                    output += ":"
                }

                val matchResult = if (zeroPadded) {
                    // padStart pads to at least two characters and never truncates, so 62 stays
                    // "62" and 5 becomes "05".
                    shownMinutes.toString().padStart(2, '0')
                } else {
                    shownMinutes.toString()
                }
                output += matchResult
                if (formatting == TimeStyle.ShortNames) {
                    output += "m "
                }
                needToDisplayDot = true
                minuteAdded = true
            }
            TimeVisibility.WhenNotZero -> {
                // This tests totalMinutes rather than shownMinutes, so 3605 with hours shown still
                // prints "1:00:05". Minutes are dropped only when the whole duration is under a
                // minute.
                if (totalMinutes > 0) {
                    if (needToDisplayDot && formatting == TimeStyle.Colon) {
                        output += ":"
                    }

                    val matchResult = if (zeroPadded) {
                        shownMinutes.toString().padStart(2, '0')
                    } else {
                        shownMinutes.toString()
                    }
                    output += matchResult

                    if (formatting == TimeStyle.ShortNames) {
                        output += "m "
                    }
                    needToDisplayDot = true
                    minuteAdded = true
                }
            }
            TimeVisibility.Hidden -> {}
        }

        when (secondsVisibility) {
            TimeVisibility.Show -> {
                // With no larger unit written, seconds are the full count, so 3725 with hours and
                // minutes hidden gives "3725".
                if (!hourAdded && !minuteAdded) {
                    val matchResult = if (zeroPadded) {
                        totalSeconds.toString().padStart(2, '0')
                    } else {
                        totalSeconds.toString()
                    }
                    output += matchResult
                } else {
                    if (needToDisplayDot && formatting == TimeStyle.Colon) {
                        output += ":"
                    }

                    val matchResult = if (zeroPadded) {
                        seconds.toString().padStart(2, '0')
                    } else {
                        seconds.toString()
                    }
                    output += matchResult
                }

                // The "s" suffix has no trailing space, while "h " and "m " each carry one, so
                // hiding seconds leaves a trailing space, as in "1h 02m ".
                if (formatting == TimeStyle.ShortNames) {
                    output += "s"
                }
            }
            TimeVisibility.WhenNotZero -> {
                if (!hourAdded && !minuteAdded) {
                    if (totalSeconds > 0) {
                        val matchResult = if (zeroPadded) {
                            totalSeconds.toString().padStart(2, '0')
                        } else {
                            totalSeconds.toString()
                        }
                        output += matchResult
                    }
                } else {
                    // Checks the wrapped seconds, so 120 seconds with hours hidden and minutes
                    // shown prints just "02" and omits ":00".
                    if (seconds > 0) {
                        if (needToDisplayDot && formatting == TimeStyle.Colon) {
                            output += ":"
                        }

                        val matchResult = if (zeroPadded) {
                            seconds.toString().padStart(2, '0')
                        } else {
                            seconds.toString()
                        }
                        output += matchResult
                    }
                }

                if (formatting == TimeStyle.ShortNames) {
                    output += "s"
                }
            }
            TimeVisibility.Hidden -> {}
        }

        return output
    }
}
