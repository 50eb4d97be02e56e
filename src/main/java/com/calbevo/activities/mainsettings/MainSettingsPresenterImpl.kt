/*
 * Tracks whether a settings sub-screen is open, so that back can return to the general screen
 * instead of leaving.
 */
package com.calbevo.activities.mainsettings

class MainSettingsPresenterImpl(mViewMainSettings: MainSettingsView) : MainSettingsPresenter {
    private val view: MainSettingsView = mViewMainSettings
    /**
     * Every show call except showGeneral sets this. The open calls launch separate activities and
     * leave it unchanged.
     */
    private var navigating = false

    init {
        mViewMainSettings.setPresenter(this)
    }

    override fun start() {

    }

    override fun openPermissions() {
        view.openPermissions()
    }

    override fun showDebugSettings() {
        navigating = true
        view.showDebugSettings()
    }

    /**
     * Example: after showAbout, the first back resets the flag, shows the general screen and
     * returns false, so the activity stays. A second back returns true and the activity handles it
     * normally.
     */
    fun handleBackPress(): Boolean {
        return if(navigating){
            navigating = false
            view.showGeneral()
            false
        } else {
             true
        }
    }

    override fun stop() {

    }

    override fun showAbout() {
        navigating = true
        view.showAbout()
    }

    override fun showDataSettings() {
        navigating = true
        view.showDataSettings()
    }

    override fun openPrivacyPolicy() {
        view.openPrivacyPolicy()
    }

    override fun showProfile() {
        navigating = true
        view.showProfile()
    }

    override fun openSupport() {
        view.openSupport()
    }

    override fun showPreferences() {
        navigating = true
        view.showPreferences()
    }
}
