/*
 * Gson shape of an events reply: an optional event list and message, null when absent.
 */
package com.calbevo.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class EventsResponse {
    @SerializedName("events")
    var events: ArrayList<EventItem>? = null

    @SerializedName("message")
    var message: String? = null
}
