/*
 * Runs on the UI thread, posted by loadProfile, to copy a loaded profile's full name onto
 * MainFragment's drawer entry and refresh the header; it does nothing before the drawer exists.
 */
package com.calbevo.activities.main

import com.calbevo.models.UserProfile
import com.mikepenz.materialdrawer.holder.StringHolder

internal class ProfileUpdateRunnable(private val fragment: MainFragment, private val profile: UserProfile) : Runnable {

    override fun run() {
        fragment.profileItem?.let { item ->
            item.name = StringHolder(profile.fullName)

            fragment.accountHeader?.updateProfile(item)
        }
    }
}
