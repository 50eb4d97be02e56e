/*
 * Display contract for the session collection screen, bound to SessionCollectionCallback through
 * BaseView. It pairs show and hide calls for loading and error, and shows or clears chart Entry
 * samples.
 */
package com.calbevo.activities.sessioncollection

import com.calbevo.base.BaseView
import com.github.mikephil.charting.data.Entry

interface SessionCollectionView : BaseView<SessionCollectionCallback> {
    fun showLoading()
    fun hideLoading()

    fun showEmpty()

    fun showCount(sessionCount: Int)

    fun showProgress(progress: Float)

    fun showSamples(samples: List<Entry>)

    fun showSelection(selection: Int)

    fun showError()
    fun hideError()

    fun showItem(item: Entry)

    fun showPage(page: Int)

    fun clearSamples()
}
