/*
 * Presenter contract extending BasePresenter with a single refresh action.
 */
package com.calbevo.activities.sessioncollection

import com.calbevo.base.BasePresenter

interface SessionCollectionCallback : BasePresenter {
    fun refresh()
}
