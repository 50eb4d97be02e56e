/*
 * Parcelable holder for one float, written and read as a single float value; SessionRecord parcels
 * lists of these through CREATOR and reads each float when building its temperature array.
 */
package com.calbevo.network.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
class TemperatureSession : Parcelable {
    var `object` = 0f

    private constructor(`in`: Parcel) {
        `object` = `in`.readFloat()
    }

    constructor() {}

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloat(`object`)
    }

    companion object CREATOR : Parcelable.Creator<TemperatureSession> {
        override fun createFromParcel(`in`: Parcel): TemperatureSession {
            return TemperatureSession(`in`)
        }

        override fun newArray(size: Int): Array<TemperatureSession?> {
            return arrayOfNulls(size)
        }
    }
}
