/*
 * Filtering strength chosen through ICalbevo.setECGFiltrationMethod for ECG data.
 */
package com.calbevo.sdk.communication

import androidx.annotation.Keep

@Keep
enum class ECGFiltrationMethod {
    normal,
    aggresive
}
