@file:JvmName("ProfileCache")

package com.calbevo.network.models

import com.calbevo.models.UserProfile
import java.util.Date

/**
 * Cache lifetime in seconds, compared against the whole seconds elapsed since cachedAt.
 */
val cacheLifetime = 20

var cachedProfile: UserProfile? = null
var cachedAt: Date? = null
