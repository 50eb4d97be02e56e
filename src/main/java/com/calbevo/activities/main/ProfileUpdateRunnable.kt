package com.calbevo.activities.main

import com.calbevo.models.UserProfile
import com.mikepenz.materialdrawer.g.f_2

internal class ProfileUpdateRunnable(private val fragment: MainFragment, private val profile: UserProfile) : Runnable {

    override fun run() {
        // Does nothing when the fragment's drawer profile was never built.
        fragment.profileItem?.let { item ->
            item.W(f_2(profile.fullName))

            fragment.accountHeader?.g(item)
        }
    }
}
