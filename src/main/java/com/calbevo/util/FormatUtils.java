/*
 * Static helpers that turn times, lengths, distances and temperatures into display strings. They
 * switch between metric and imperial units or 12- and 24-hour clocks, and hand the conversions to
 * UnitConverter.
 */
package com.calbevo.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatUtils {
    public static String formatTime(boolean twentyFourTimeFormat, Date date, boolean fractions) {
        SimpleDateFormat sdf;

        if (fractions) {
            // With fractions the date is included and SS prints milliseconds; each call builds a
            // new formatter with the default locale and time zone.
            sdf = twentyFourTimeFormat ? new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SS") : new SimpleDateFormat("dd/MM/yyyy hh:mm:ss.SS a");
        } else {
            sdf = twentyFourTimeFormat ? new SimpleDateFormat("HH:mm:ss") : new SimpleDateFormat("hh:mm:ss a");
        }

        return sdf.format(date);
    }

    public static String formatLengthValue(boolean imperialUnits, int value, boolean withUnit) {
        return formatLength(imperialUnits, value, withUnit);
    }

    public static String formatLength(boolean imperialUnits, long value, boolean withUnit) {
        // Example: 10 m with the unit gives "32ft" in imperial and "10m" otherwise.
        return imperialUnits ? UnitConverter.metersToFeet(value) + (withUnit ? "ft" : "") : value + (withUnit ? "m" : "");
    }

    public static String formatDistance(boolean imperialUnits, double value) {
        if (imperialUnits) {
            // Converts with the kilometre-to-mile factor and rounds to a whole number, so 10 gives
            // "6".
            double miles = value * 0.621371192;

            return String.format("%.0f", miles);
        } else {
            return String.format("%.0f", value);
        }
    }

    public static String formatTemperature(boolean useFahrenheit, float celsius) {
        if (useFahrenheit) {
            return UnitConverter.roundToTenth(UnitConverter.celsiusToFahrenheit(celsius)) + "°F";
        }

        return UnitConverter.roundToTenth(celsius) + "°C";
    }
}
