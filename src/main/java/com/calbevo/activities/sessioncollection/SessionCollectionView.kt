package com.calbevo.activities.sessioncollection

import com.calbevo.base.BaseView
import d.a.a.a.d.i_2

/**
 * Loading and error have hide counterparts; samples are removed through clearSamples instead.
 */
interface SessionCollectionView : BaseView<SessionCollectionCallback> {
    fun showLoading()
    fun hideLoading()

    fun showEmpty()

    fun showCount(sessionCount: Int)

    fun showProgress(progress: Float)

    fun showSamples(samples: List<i_2>)

    fun showSelection(selection: Int)

    fun showError()
    fun hideError()

    fun showItem(item: i_2)

    fun showPage(page: Int)

    fun clearSamples()
}
