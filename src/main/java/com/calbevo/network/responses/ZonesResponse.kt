/*
 * Gson model for a zones reply: a list of named zones, each holding a time value read from the
 * "timeInMiliseconds" key, all read-only outside through private setters, with alias getters over
 * the same fields.
 */
package com.calbevo.network.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ZonesResponse {

    @Expose
    @SerializedName("zones")
    var zones: List<Zone>? = null
        private set

    class Zone {

        @Expose
        @SerializedName("name")
        var name: String? = null
            private set
        val zone get() = name

        @Expose
        @SerializedName("timeInMiliseconds")
        var timeInMilliseconds: Double? = null
            private set
        val secondsInZone get() = timeInMilliseconds

    }
}
