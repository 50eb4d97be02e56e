/*
 * Compound view that inflates a layout holding a progress bar, a list container with a
 * RecyclerView, and a no-data text. showLoading, showContent and showNoData switch between the
 * loading, content and empty states by setting visibilities. The empty-state text comes from the
 * no_data_text attribute, defaulting to "No Data". Callers supply the adapter through
 * setRecyclerAdapter, and the RecyclerView already has a vertical linear layout manager.
 */
package com.calbevo.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.calbevo.R

class VersatileList constructor (
    context: Context?,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    defStyleRes: Int
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * These fields are null until ButterKnife.bind runs in init, which is why every use goes
     * through a safe call.
     */
    @BindView(R.id.vitalsList_Ll) @JvmField var vitalsListLinearLayout: View? = null
    @BindView(R.id.vitalsList_progress_bar) @JvmField var progressBar: ProgressBar? = null
    @BindView(R.id.recyclerView) @JvmField var recyclerView: RecyclerView? = null
    @BindView(R.id.tvNoData) @JvmField var noDataTextView: TextView? = null

    /**
     * The shorter constructors chain to the four-argument one with zero style defaults, so the
     * view can be created from XML with only context and attrs.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.fragment_versatile_list, this, true)

        // If the attribute is absent or the context is null, the text falls back to "No Data". The
        // typed array is recycled after the single read.
        val styledAttrs = context?.theme?.obtainStyledAttributes(
            attrs,
            R.styleable.VersatileList, 0, 0
        )
        val noDataText = styledAttrs?.getString(R.styleable.VersatileList_no_data_text)?: "No Data"
        styledAttrs?.recycle()

        // Binding must follow the inflate call, because the bound ids live in the inflated
        // children.
        ButterKnife.bind(this, root)
        noDataTextView?.text = noDataText
        recyclerView?.layoutManager = LinearLayoutManager(context)
    }

    fun showContent() {
        progressBar?.visibility = View.GONE
        vitalsListLinearLayout?.visibility = View.VISIBLE
        recyclerView?.visibility = View.VISIBLE
        noDataTextView?.visibility = View.GONE
    }

    /**
     * Only the container is hidden; recyclerView and noDataTextView keep the visibility set by the
     * last showContent or showNoData call.
     */
    fun showLoading() {
        progressBar?.visibility = View.VISIBLE
        vitalsListLinearLayout?.visibility = View.GONE
    }

    fun showNoData() {
        progressBar?.visibility = View.GONE
        vitalsListLinearLayout?.visibility = View.VISIBLE
        recyclerView?.visibility = View.GONE
        noDataTextView?.visibility = View.VISIBLE
    }

    fun <T : RecyclerView.ViewHolder> setRecyclerAdapter(adapter: RecyclerView.Adapter<T>) {
        recyclerView?.adapter = adapter
    }
}
