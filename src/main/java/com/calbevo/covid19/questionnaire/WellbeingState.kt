/*
 * Three-step wellbeing rating with display labels and scores from 1 for Bad to 5 for Good, so a
 * higher score means feeling better.
 */
package com.calbevo.covid19.questionnaire

enum class WellbeingState {
    Bad, Medium, Good;

    val localizedName: String
        get() {
            return when (this) {
                Bad -> "Złe"
                Medium -> "Umiarkowane"
                Good -> "B. Dobre"
            }
        }

    fun getScore(): Int {
        return when (this) {
            Bad -> 1
            Medium -> 3
            Good -> 5
        }
    }
}

typealias WellBeing = WellbeingState
