/*
 * Callback that opens the system location settings screen from the given workout activity when
 * invoked.
 */
package com.calbevo.activities.workout

import android.content.Intent
import android.provider.Settings

class OpenLocationSettingsAction(
    private val activity: WorkoutActivity
) : () -> Unit {

    override fun invoke() {
        activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }
}
