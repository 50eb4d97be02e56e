/*
 * Declares the events HelpFragment forwards, with the page count and firstRun passed in on each
 * call.
 */
package com.calbevo.activities.help

import com.calbevo.base.BasePresenter

interface HelpPresenter : BasePresenter {
    fun onNextRequested(nextPage: Int, pageCount: Int, firstRun: Boolean)
    fun onPageChanged(page: Int, pageCount: Int)
    fun onLoginRequested()
    fun onFinishRequested(firstRun: Boolean)
}
