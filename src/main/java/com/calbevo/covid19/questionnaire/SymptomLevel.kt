/*
 * Three-step symptom severity with a display label for each level. Each level also has a score of
 * 1, 3 or 5, which the questionnaire JSON sends, so a higher score means stronger symptoms.
 */
package com.calbevo.covid19.questionnaire

enum class SymptomLevel {
    None, Moderate, Intensive;

    val localizedName: String
        get() {
            return when (this) {
                None -> "Brak"
                Moderate -> "Umiarkowany"
                Intensive -> "Intensywny"
            }
        }

    fun getScore(): Int {
        return when (this) {
            None -> 1
            Moderate -> 3
            Intensive -> 5
        }
    }
}

typealias Intensity = SymptomLevel
