/*
 * Body for posting one event period: ISO start and end strings, the type path, a description and a
 * signal label. The signal uses a fixed default when omitted. Each field is exposed under its own
 * JSON name. WorkoutManager builds it with an empty description.
 */
package com.calbevo.models

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
class UserEvents(
    startDate: String,
    endDate: String,
    type: String,
    description: String,
    signal: String = "signals_cross_cut"
) {
    @Expose
    @SerializedName("startDate")
    val startDate: String = startDate

    @Expose
    @SerializedName("endDate")
    val endDate: String = endDate

    @Expose
    @SerializedName("type")
    val type: String = type

    @Expose
    @SerializedName("description")
    var description: String = description

    @Expose
    @SerializedName("signal")
    val signal: String = signal

}
