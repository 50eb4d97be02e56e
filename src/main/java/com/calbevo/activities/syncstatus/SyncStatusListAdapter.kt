/*
 * Renders each sync status day as a row with its formatted date, a status text, a coloured dot,
 * and delete and resend icons. Rows whose day is enabled get active icons that pass the day to the
 * presenter. Disabled rows get greyed icons with no listeners. The resend icon is hidden after
 * every bind, so only delete is visible to tap.
 */
package com.calbevo.activities.syncstatus

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.calbevo.R
import com.calbevo.util.DateTimeUtils

class SyncStatusListAdapter(private val days: List<SyncStatusManager.SyncStatusItem>,
                            private val presenter: SyncStatusPresenter?,
                            val context: Context) : RecyclerView.Adapter<SyncStatusListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val container = layoutInflater.inflate(R.layout.list_item_sync_status, parent, false) as FrameLayout

        return ViewHolder(container)
    }

    override fun getItemCount(): Int = days.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val day: SyncStatusManager.SyncStatusItem = days[position]
        val date = DateTimeUtils.instance.formatDate(day.date)

        // bind day
        holder.dateTextView?.text = date

        // display status
        when (day.syncStatus) {
            // Unsynchronized and Synchronized both get the green dot, while Error and Problem get
            // the yellow one.
            SyncStatus.Unsynchronized -> {
                holder.statusInfoTextView?.setText(context.getString(R.string.sync_status_unsynchronized))
                holder.syncStatusDot?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bg_sync_dot_green))
            }
            SyncStatus.Synchronized -> {
                holder.statusInfoTextView?.setText(context.getString(R.string.sync_status_synchronized))
                holder.syncStatusDot?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bg_sync_dot_green))
            }
            SyncStatus.Error -> {
                holder.statusInfoTextView?.setText(context.getString(R.string.sync_status_error))
                holder.syncStatusDot?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bg_sync_dot_yellow))
            }
            SyncStatus.Problem -> {
                holder.statusInfoTextView?.setText(context.getString(R.string.sync_status_problem))
                holder.syncStatusDot?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bg_sync_dot_yellow))
            }
        }

        // Both branches set every action view, because a recycled holder may still carry the
        // listeners and colours of an enabled row.
        if (day.isEnabled) {
            holder.bindActions(day)
        } else {
            holder.resetActions()
        }

        // hide `resend` button
        holder.resendButton?.visibility = View.GONE
    }

    /**
     * Inner, so the holder can reach the adapter's context and presenter.
     */
    inner class ViewHolder(container: FrameLayout) : RecyclerView.ViewHolder(container) {
        @BindView(R.id.iv_sync_status_dot)
        @JvmField
        var syncStatusDot: ImageView? = null

        @BindView(R.id.tv_sync_status_date)
        @JvmField
        var dateTextView: TextView? = null

        @BindView(R.id.tv_sync_status_info)
        @JvmField
        var statusInfoTextView: TextView? = null

        @BindView(R.id.iv_sync_status_resend)
        @JvmField
        var resendButton: ImageView? = null

        @BindView(R.id.iv_sync_status_delete)
        @JvmField
        var binButton: ImageView? = null

        init {
            // Fills the annotated fields from the row layout before any bind call uses them.
            ButterKnife.bind(this, container)
        }

        /**
         * Greys the date and swaps both icons to their disabled drawables, then removes their
         * click listeners.
         */
        fun resetActions() {
            dateTextView?.setTextColor(ContextCompat.getColor(context, R.color.textGray))
            resendButton?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_sync_resend_disabled))
            binButton?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_sync_bin_disabled))

            binButton?.setOnClickListener(null)
            resendButton?.setOnClickListener(null)
        }

        fun bindActions(dayInfo: SyncStatusManager.SyncStatusItem) {
            dateTextView?.setTextColor(ContextCompat.getColor(context, R.color.textLightGray))
            resendButton?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_sync_resend_enabled))
            binButton?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_sync_bin_enabled))

            // bind delete action - just delete day
            binButton?.setOnClickListener {
                // Disables the row before calling the presenter, so further taps on it do nothing
                // until it is bound again.
                resetActions()
                presenter?.deleteDay(dayInfo)
            }
            // bind resend action - retry to resynchronize day
            resendButton?.setOnClickListener {
                resetActions()
                presenter?.resendDay(dayInfo)
            }
        }

    }

    /**
     * Every value is handled in onBindViewHolder's when, which picks the row's text and dot
     * colour.
     */
    enum class SyncStatus { Unsynchronized, Synchronized, Problem, Error }
}
