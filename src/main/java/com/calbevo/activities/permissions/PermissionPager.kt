/*
 * Holds the current permission page in a state flow that starts at Health. Each call to advance
 * moves it forward one page, through Performance, Location and Notifications, until it reaches
 * Account.
 */
package com.calbevo.activities.permissions

import kotlinx.coroutines.flow.MutableStateFlow

class PermissionPager {
    private val pageFlow: MutableStateFlow<PermissionPage> =
        MutableStateFlow(PermissionPage.Health)

    fun getPageFlow() = pageFlow

    /**
     * Returns true after moving to the next page. On Account it changes nothing and returns false,
     * so further calls leave the page where it is.
     */
    fun advance(): Boolean =
        when (pageFlow.value) {
            PermissionPage.Health -> {
                pageFlow.value = PermissionPage.Performance
                true
            }

            PermissionPage.Performance -> {
                pageFlow.value = PermissionPage.Location
                true
            }

            PermissionPage.Location -> {
                pageFlow.value = PermissionPage.Notifications
                true
            }

            PermissionPage.Notifications -> {
                pageFlow.value = PermissionPage.Account
                true
            }

            PermissionPage.Account -> {
                false
            }
        }
}
