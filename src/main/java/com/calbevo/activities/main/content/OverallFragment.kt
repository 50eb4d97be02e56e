/*
 * Fragment that shows per-week duration totals in a VersatileList. Each resume asks the shared
 * ContentPresenter to reload, and the presenter answers asynchronously through showDurations. The
 * list shows a loading state from view creation until that answer arrives. The answer is then
 * either a fresh OverallListAdapter or the no-data state.
 */
package com.calbevo.activities.main.content

import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.BindView
import com.calbevo.R
import com.calbevo.adapters.OverallListAdapter
import com.calbevo.base.BaseFragment
import com.calbevo.view.VersatileList
import java.util.Date

class OverallFragment : BaseFragment(), OverallView {
    private var presenter: ContentPresenter? = null

    @JvmField
    @BindView(R.id.overall_list)
    var overallList: VersatileList? = null

    override fun showDurations(durationsOfWeeks: List<Pair<Date, Long>>) {
        if (durationsOfWeeks.isEmpty()) {
            showEmptyState()
        } else {
            // The adapter gets the presenter and the host activity along with the weeks. A new
            // adapter is built on every reload instead of updating the old one.
            val adapter = OverallListAdapter(durationsOfWeeks, presenter, activity)
            overallList?.setRecyclerAdapter(adapter)
            overallList?.showContent()
        }
    }

    fun showEmptyState() {
        overallList?.showNoData()
    }

    /**
     * Passing this class routes the presenter to the list path rather than the chart path.
     */
    fun selectInPresenter() {
        presenter?.loadForFragment(OverallFragment::class.java)
    }

    override fun setPresenter(presenter: ContentPresenter) {
        this.presenter = presenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.f_overall, container, false)
        bindViews(view)
        overallList?.showLoading()

        return view
    }

    override fun onPause() {
        presenter?.stop()
        super.onPause()
    }

    /**
     * Reloading here refreshes the list each time the fragment returns to the foreground.
     */
    override fun onResume() {
        selectInPresenter()
        super.onResume()
    }

    companion object {
        fun newInstance() = OverallFragment()
    }
}
