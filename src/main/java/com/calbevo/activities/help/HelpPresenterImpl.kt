/*
 * Turns help-screen events into HelpView calls. It holds no state beyond the view, and it
 * registers itself with that view on construction.
 */
package com.calbevo.activities.help

class HelpPresenterImpl(private val view: HelpView) : HelpPresenter {

    init {
        view.setPresenter(this)
    }

    override fun start() {
        view.setFullscreen()
        view.updateDots(0)
    }

    override fun stop() {
    }

    override fun onNextRequested(nextPage: Int, pageCount: Int, firstRun: Boolean) {
        // nextPage equal to pageCount means Next was tapped on the last page, so the screen
        // closes. On first run it first marks completion and opens home.
        if (nextPage < pageCount) {
            view.setCurrentPage(nextPage)
        } else {
            if (firstRun) {
                view.markFirstRunComplete()
                view.logHelpEvent()
            }
            view.closeScreen()
        }
    }

    override fun onPageChanged(page: Int, pageCount: Int) {
        view.updateDots(page)
        // With pageCount 3, only page 2 switches to the final-page buttons.
        if (page == pageCount - 1) {
            view.updateNavigationButtons()
        } else {
            view.showNextAndSkip()
        }
    }

    override fun onLoginRequested() {
        view.openLogin()
    }

    override fun onFinishRequested(firstRun: Boolean) {
        if (firstRun) {
            view.logHelpEvent()
        }
        view.closeScreen()
    }
}
