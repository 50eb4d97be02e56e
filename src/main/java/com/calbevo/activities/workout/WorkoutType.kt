/*
 * Lists the supported workout kinds and derives each kind's display name, icon, outdoor flag and
 * storage path. path is built from displayName, so changing a display string changes the path that
 * findByPath matches.
 */
package com.calbevo.activities.workout

enum class WorkoutType {

    Athletics,
    Badminton,
    Bike,
    Box,
    Calisthenics,
    Canoeing,
    Climbing,
    CrossCountryRaces,
    Cycling,
    Dance,
    FreeRunning,
    Golf,
    Gym,
    Indoor,
    Karate,
    Judo,
    Outdoor,
    Parkour,
    RoadCycling,
    Rowing,
    Running,
    Sailing,
    Skating,
    Skiing,
    Snowboarding,
    SportsBowling,
    StrengthTraining,
    Swimming,
    TableTennis,
    TaekwonDo,
    Tennis,
    TrackCycling,
    Triathlon,
    Walking,
    Wrestling;

    /**
     * Example: TableTennis gives "Table tennis", then "table tennis", then
     * "workouts/table_tennis"; kinds without a custom display name keep the constant name, so Bike
     * becomes "workouts/bike".
     */
    val path: String
        get() = displayName.lowercase().replace(" ", "_").let { "workouts/$it" }

    // Drawable resource ids
    val iconRes: Int
        get() = when (this) {
            // Several kinds share one icon; any kind not listed falls back to the last id.
            Bike, Cycling, RoadCycling, TrackCycling -> 2131230866
            Athletics, Box, Calisthenics, Gym, Indoor, StrengthTraining -> 2131230880
            Golf, Walking -> 2131230918
            else -> 2131230907
        }

    val isOutdoor: Boolean
        get() = when (this) {
            // Indoor kinds; every other constant counts as outdoor.
            Badminton, Box, Canoeing, Dance, Gym, Indoor, Judo, Karate, SportsBowling, StrengthTraining, TableTennis, TaekwonDo, Tennis, Wrestling -> false
            else -> true
        }

    /**
     * Distance is tracked for exactly the outdoor kinds.
     */
    val hasDistance get() = isOutdoor

    val displayName: String
        get() = when (this) {
            CrossCountryRaces -> "Cross-country races"
            FreeRunning -> "Free running"
            RoadCycling -> "Road cycling"
            SportsBowling -> "Sports bowling"
            StrengthTraining -> "Strength training"
            TableTennis -> "Table tennis"
            TaekwonDo -> "Taekwon-do"
            TrackCycling -> "Track cycling"
            else -> name
        }

    companion object lookup {

        /**
         * Linear scan over all constants; a null or unmatched path yields null.
         */
        fun findByPath(path: String?): WorkoutType? =
            values().find { type -> type.path == path }
    }
}
