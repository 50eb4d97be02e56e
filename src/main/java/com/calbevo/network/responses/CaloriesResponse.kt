/*
 * Gson model carrying one optional calorie burn rate, null when absent.
 */
package com.calbevo.network.responses

import androidx.annotation.Keep
import com.google.gson.annotations.Expose

@Keep
class CaloriesResponse {
    @Expose
    var caloriesBurnRate: Double? = null
}
