/*
 * Profile body with an exposed full name and an isCovid19 flag mapped from JSON.
 */
package com.calbevo.models

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
class UserProfile(
    @Expose
    var fullName: String?
) {
    @SerializedName("isCovid19")
    val isCovid19: Boolean = false
}
