package com.calbevo.network.models

import com.calbevo.models.UserProfile
import java.util.Date

/**
 * Cache lifetime in seconds, compared against the whole seconds elapsed since cachedAt.
 */
val cacheLifetime = 20

var cachedProfile: UserProfile? = null
var cachedAt: Date? = null

/**
 * The cache as one object, for callers that clear it through ProfileCache.setCachedProfile.
 */
object ProfileCache {
    fun setCachedProfile(profile: UserProfile?) {
        cachedProfile = profile
    }
}
