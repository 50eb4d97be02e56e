/*
 * Static unit conversions and rounding for display values.
 */
package com.calbevo.util;

public class UnitConverter {
    public static String formatDuration(int durationSeconds) {
        if (durationSeconds < 60) {
            return durationSeconds + "s";
        }

        // Whole minutes are truncated, so 45 gives "45s" and 125 gives "2m".
        int minutes = durationSeconds / 60;

        return minutes + "m";
    }

    public static float roundToTenth(float temperature) {
        int tp = (int) Math.pow(10, 1);
        // Scales by 10, rounds, then scales back, so 36.66 gives 36.7.
        return ((float) Math.round(temperature * tp)) / tp;
    }

    public static double bytesToMegabytes(long value) {
        return (((double) value / 1024) / 1024);
    }

    public static int toAcceleration(int rawValue) {
        // The result is truncated toward zero, so 120 gives 19.
        return (int) (rawValue / 60f * 9.81);
    }

    public static float celsiusToFahrenheit(float c) {
        return (9f * c / 5f) + 32f;
    }

    public static float kilometersToMiles(float km) {
        return (float) (km * 0.621371192);
    }

    public static long metersToFeet(long meters) {
        // Truncates after converting, so 10 m gives 32 ft.
        return (long) ((float) meters * 3.2808399);
    }
}
