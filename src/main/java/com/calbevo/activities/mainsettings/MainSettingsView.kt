/*
 * Lists the operations the settings presenter drives on its screen, including showGeneral, which
 * the presenter uses for back.
 */
package com.calbevo.activities.mainsettings

import com.calbevo.base.BaseView

interface MainSettingsView : BaseView<MainSettingsPresenter> {
    fun showDataSettings()
    fun openPrivacyPolicy()
    fun showAbout()
    fun showDebugSettings()
    fun openSupport()
    fun showProfile()
    fun showGeneral()
    fun showPreferences()
    fun openPermissions()
}
