/*
 * Lists the actions a settings screen can request; going back to the general screen is not one of
 * them.
 */
package com.calbevo.activities.mainsettings

import com.calbevo.base.BasePresenter

interface MainSettingsPresenter : BasePresenter {
    fun showDataSettings()
    fun openPrivacyPolicy()
    fun showAbout()
    fun showDebugSettings()
    fun openSupport()
    fun showProfile()
    fun showPreferences()
    fun openPermissions()
}
