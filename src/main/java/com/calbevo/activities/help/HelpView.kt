/*
 * Lists the screen actions HelpPresenterImpl can ask of the help fragment, from paging and dots to
 * leaving the screen.
 */
package com.calbevo.activities.help

import com.calbevo.base.BaseView

interface HelpView : BaseView<HelpPresenter> {
    fun openLogin()
    fun markFirstRunComplete()
    fun logHelpEvent()
    fun setFullscreen()
    fun closeScreen()
    fun updateDots(page: Int)
    fun setCurrentPage(page: Int)
    fun updateNavigationButtons()
    fun showNextAndSkip()
}
